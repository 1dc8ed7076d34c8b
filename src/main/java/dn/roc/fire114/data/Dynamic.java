/*
 * Read-only holder for one dynamic entry: author fields, text, media paths, a link, counts and
 * flags. Each field has a getter, and there are no setters or constructor, so values only get in
 * from outside these methods. An int field that was never written reads 0; the other fields read
 * null.
 */
package dn.roc.fire114.data;

import java.util.ArrayList;

public class Dynamic {
    private String name, face, id, detail, videopath, userid, time,
    linkpath, linktitle, img1, img2, img3;
    private int isagree, commentcount, isguanzhu, agreecount, type, imgcount;
    /**
     * Exposed through getImgpath rather than a getter named after this field. The list itself is
     * returned, so a caller's edits change this object. imgcount and img1 to img3 are separate
     * fields that nothing here keeps in step with this list.
     */
    private ArrayList<String> realimgpath;

    public ArrayList<String> getImgpath() {
        return realimgpath;
    }

    public String getLinktitle() {
        return linktitle;
    }
    public String getLinkpath() {
        return linkpath;
    }

    public int getType() {
        return type;
    }
    public String getVideopath() {
        return videopath;
    }

    public int getIsagree() {
        return isagree;
    }
    public int getAgreecount() {
        return agreecount;
    }
    public int getCommentcount() {
        return commentcount;
    }
    public int getIsguanzhu() {
        return isguanzhu;
    }

    public int getImgcount() {
        return imgcount;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getFace() {
        return face;
    }

    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public String getUserid() {
        return userid;
    }
}
