package dn.roc.fire114.data;

import java.util.List;

/**
 * A row of the brand picker: type 1 is the hot-brand header, type 2 one brand.
 */
public class PasswordtoolLayout {
    private int type;
    private List<PasswordToolHotBrand> hotList;
    private BrandItem brand;

    public PasswordtoolLayout(int type, List<PasswordToolHotBrand> hotList, BrandItem brand) {
        this.type = type;
        this.hotList = hotList;
        this.brand = brand;
    }

    public int getType() {
        return type;
    }

    public List<PasswordToolHotBrand> getHotList() {
        return hotList;
    }

    public BrandItem getBrand() {
        return brand;
    }
}
