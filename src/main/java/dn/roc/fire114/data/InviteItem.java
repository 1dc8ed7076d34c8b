package dn.roc.fire114.data;

/**
 * id is the invited user. In the bindInvite answer, state 1 means name carries a message.
 */
public class InviteItem {
    private int id, state;
    private String name, face;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }
}
