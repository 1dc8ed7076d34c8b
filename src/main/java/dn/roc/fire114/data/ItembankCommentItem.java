package dn.roc.fire114.data;

import java.io.Serializable;

/**
 * Serializable, because a question's comment list travels to its page in a Bundle.
 */
public class ItembankCommentItem implements Serializable {
    private int id;
    private String face, name, dateline, message, commentcount;

    public int getId() {
        return id;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public String getDateline() {
        return dateline;
    }

    public String getMessage() {
        return message;
    }

    public String getCommentcount() {
        return commentcount;
    }
}
