/*
 * Small record built by its constructor from a type and a cname. title and description have no
 * setter and nothing here sets them, so they stay null.
 */
package dn.roc.fire114.data;

public class NavCateItem {
    private String ctype, title, description, cname;

    public NavCateItem(String type, String cname) {
        this.ctype = type;
        this.cname = cname;
    }

    public String getType() {
        return ctype;
    }

    public String getCname() {
        return cname;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
