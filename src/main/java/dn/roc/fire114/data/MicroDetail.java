/*
 * Pairs one MicroMaininfo with its CommentItem list, each returned as stored by a getter.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MicroDetail {
    private MicroMaininfo maininfo;
    private List<CommentItem> comment;

    public List<CommentItem> getComment() {
        return comment;
    }

    public MicroMaininfo getMaininfo() {
        return maininfo;
    }
}
