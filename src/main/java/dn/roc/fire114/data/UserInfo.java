package dn.roc.fire114.data;

/**
 * Counts are numeric Strings. count is null where a list has no rank or answer count.
 */
public class UserInfo {
    private String id;
    private int userid, typeid, isguanzhu, infos;
    private String name, face, sign, mtype, earn_score, sumagree, fanscount, guestcount, count, ans_count,
            tscore, adver, adverid, canusescore, scorelevel;

    public String getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getIsguanzhu() {
        return isguanzhu;
    }

    public int getInfos() {
        return infos;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getSign() {
        return sign;
    }

    public String getMtype() {
        return mtype;
    }

    public String getEarn_score() {
        return earn_score;
    }

    public String getSumagree() {
        return sumagree;
    }

    public String getFanscount() {
        return fanscount;
    }

    public String getGuestcount() {
        return guestcount;
    }

    public String getCount() {
        return count;
    }

    public String getAns_count() {
        return ans_count;
    }

    public String getTscore() {
        return tscore;
    }

    public String getAdver() {
        return adver;
    }

    public String getAdverid() {
        return adverid;
    }

    public String getCanusescore() {
        return canusescore;
    }

    public String getScorelevel() {
        return scorelevel;
    }
}
