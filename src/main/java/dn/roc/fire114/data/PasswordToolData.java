package dn.roc.fire114.data;

import java.util.List;

/**
 * All values are Strings; agreec and userid are numeric text. agree is "show" when the user marked it useful.
 * provide holds the passwords other users added to this entry.
 */
public class PasswordToolData {
    private String id, brandid, brandname, logo, model, name, nameid, namename, password, viewcount, count,
            agree, agreec, anonymous, face, dateline, userid, userface, username;
    private List<PasswordToolData> provide;

    public String getId() {
        return id;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getLogo() {
        return logo;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNameid() {
        return nameid;
    }

    public String getNamename() {
        return namename;
    }

    public String getPassword() {
        return password;
    }

    public String getViewcount() {
        return viewcount;
    }

    public String getCount() {
        return count;
    }

    public String getAgree() {
        return agree;
    }

    public String getAgreec() {
        return agreec;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getFace() {
        return face;
    }

    public String getDateline() {
        return dateline;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserface() {
        return userface;
    }

    public String getUsername() {
        return username;
    }

    public List<PasswordToolData> getProvide() {
        return provide;
    }
}
