/*
 * Groups an int status, a single CommentItem and a list of further CommentItem entries, each
 * exposed as stored by a getter with no setter.
 */
package dn.roc.fire114.data;

import java.util.List;

public class DynamicRepeatTotal {
    private int status;
    private CommentItem comment;
    private List<CommentItem> repeats;

    public int getStatus() {
        return status;
    }

    public CommentItem getComment() {
        return comment;
    }

    public List<CommentItem> getRepeats() {
        return repeats;
    }
}
