package dn.roc.fire114.data;

/**
 * score is a String: "1", "0", "-1" or "-2", anything else reads as the top rating.
 */
public class AuthComment {
    private int userid;
    private String face, name, message, time, score;

    public int getUserid() {
        return userid;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }
}
