package dn.roc.fire114.data;

import java.util.List;

public class ShopIndexTotal {
    private List<ShopDetail> first, second, third;

    public List<ShopDetail> getFirst() {
        return first;
    }

    public List<ShopDetail> getSecond() {
        return second;
    }

    public List<ShopDetail> getThird() {
        return third;
    }
}
