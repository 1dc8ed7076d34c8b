package dn.roc.fire114.data;

import java.util.List;

public class PasswordToolSelectData {
    private List<PasswordToolHotBrand> hot;
    private List<BrandItem> brands;
    private List<BrandInitials> initials;

    public List<PasswordToolHotBrand> getHot() {
        return hot;
    }

    public List<BrandItem> getBrands() {
        return brands;
    }

    public List<BrandInitials> getInitials() {
        return initials;
    }
}
