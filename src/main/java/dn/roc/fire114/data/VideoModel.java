package dn.roc.fire114.data;

/**
 * A like record carries the video id in beid. agree lists the ids of the users who liked the
 * video, comma-joined, and agreecount their number. userid is the author.
 */
public class VideoModel {
    private String id, beid, agree, agreecount, title, thumb, url, name, face;
    private int userid;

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

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public int getUserid() {
        return userid;
    }
}
