package dn.roc.fire114.data;

/**
 * Users carry name, face and typeid (1 servicer, 2 company); other results carry title.
 */
public class SearchItem {
    private int id, typeid;
    private String title, name, face;

    public int getId() {
        return id;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }
}
