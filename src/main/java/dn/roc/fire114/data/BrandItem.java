package dn.roc.fire114.data;

/**
 * show is "block" on the first brand of each initial, where the initial is shown.
 */
public class BrandItem {
    private int id;
    private String name, logo, initials, show;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getInitials() {
        return initials;
    }

    public String getShow() {
        return show;
    }
}
