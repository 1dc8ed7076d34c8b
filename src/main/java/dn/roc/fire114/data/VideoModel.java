package dn.roc.fire114.data;

/**
 * A like record carries the video id in beid.
 */
public class VideoModel {
    private String id, beid, agree, agreecount;

    public String getId() {
        return id;
    }

    public String getBeid() {
        return beid;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }

    public String getAgreecount() {
        return agreecount;
    }

    public void setAgreecount(String agreecount) {
        this.agreecount = agreecount;
    }
}
