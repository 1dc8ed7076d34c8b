package dn.roc.fire114.data;

import java.util.List;

/**
 * getRepeats answers with comment and repeats, getRepeat with the replies in msg.
 */
public class RepeatTotal {
    private CommentItem comment;
    private List<CommentItem> repeats, msg;

    public CommentItem getComment() {
        return comment;
    }

    public List<CommentItem> getRepeats() {
        return repeats;
    }

    public List<CommentItem> getMsg() {
        return msg;
    }
}
