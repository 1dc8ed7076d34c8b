/*
 * Read-only record of five ints, including id, userid, targetid and typeid, and eight strings such
 * as message, targetmsg, bface and cface. content_type and realtime are strings, not numbers. Each
 * getter returns its field unchanged, or 0 or null if the field was never written.
 */
package dn.roc.fire114.data;

public class MyInfoItem {
    private int status, targetid, typeid, userid, id;
    private String ansorrep,bface, cface,
    message, targetmsg, content_type, name, realtime;

    public String getBface() {
        return bface;
    }

    public String getCface() {
        return cface;
    }

    public int getId() {
        return id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getName() {
        return name;
    }

    public int getUserid() {
        return userid;
    }

    public int getTargetid() {
        return targetid;
    }

    public int getStatus() {
        return status;
    }

    public String getRealtime() {
        return realtime;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getAnsorrep() {
        return ansorrep;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetmsg() {
        return targetmsg;
    }
}
