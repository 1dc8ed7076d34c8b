package dn.roc.fire114.data;

import java.util.List;

public class OrderTotal {
    private ShopDetail product;
    private List<Address> address;

    public ShopDetail getProduct() {
        return product;
    }

    public List<Address> getAddress() {
        return address;
    }
}
