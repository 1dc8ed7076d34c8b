package dn.roc.fire114.data;

import java.util.List;
import java.util.Map;

/**
 * oneid is the sender. letterImg is "" when the message has no image.
 * recommendData maps lib, question, news, micro and users to suggested items.
 */
public class PrivateLetter {
    private int id, oneid, twoid, type;
    private String letter;
    private String letterImg = "";
    private String face, createtime;
    private Map<String, List<SearchItem>> recommendData;

    public int getId() {
        return id;
    }

    public int getOneid() {
        return oneid;
    }

    public void setOneid(int oneid) {
        this.oneid = oneid;
    }

    public void setTwoid(int twoid) {
        this.twoid = twoid;
    }

    public int getType() {
        return type;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getLetterImg() {
        return letterImg;
    }

    public void setLetterImg(String letterImg) {
        this.letterImg = letterImg;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public Map<String, List<SearchItem>> getRecommendData() {
        return recommendData;
    }

    public void setRecommendData(Map<String, List<SearchItem>> recommendData) {
        this.recommendData = recommendData;
    }
}
