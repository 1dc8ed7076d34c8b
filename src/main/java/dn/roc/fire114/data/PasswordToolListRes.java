package dn.roc.fire114.data;

import java.util.List;

/**
 * names and brands are the filter chips of a result; each entry uses only its id and name.
 */
public class PasswordToolListRes {
    private List<PasswordToolData> resList, names, brands;
    private String viewcounts;

    public List<PasswordToolData> getResList() {
        return resList;
    }

    public List<PasswordToolData> getNames() {
        return names;
    }

    public List<PasswordToolData> getBrands() {
        return brands;
    }

    public String getViewcounts() {
        return viewcounts;
    }
}
