package dn.roc.fire114.data;

public class MechanismData {
    private int id, count;
    private String name, face;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }
}
