package dn.roc.fire114.data;

public class FansItem {
    private int user_id, typeid;
    private String face, name;

    public int getUser_id() {
        return user_id;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }
}
