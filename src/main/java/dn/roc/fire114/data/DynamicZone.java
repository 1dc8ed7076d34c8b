/*
 * Read-only record of three int fields and four strings. With no setters or constructor, each
 * getter returns whatever was written into its field from outside, or 0 or null if nothing was.
 */
package dn.roc.fire114.data;

public class DynamicZone {
    private int id, membertype, zoneid;
    private String intro, realname,
    realface, reason;

    public String getReason() {
        return reason;
    }

    public int getZoneid() {
        return zoneid;
    }

    public int getMembertype() {
        return membertype;
    }

    public String getIntro() {
        return intro;
    }

    public String getRealname() {
        return realname;
    }

    public String getRealface() {
        return realface;
    }

    public int getId() {
        return id;
    }
}
