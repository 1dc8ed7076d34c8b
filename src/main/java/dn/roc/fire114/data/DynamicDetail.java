/*
 * Pairs one Dynamic with its comment list and an int status, each returned as stored by a getter;
 * unset fields read null or 0.
 */
package dn.roc.fire114.data;

import java.util.List;

public class DynamicDetail {
    private List<CommentItem> comment;
    private int status;
    private Dynamic dynamic;

    public List<CommentItem> getComment() {
        return comment;
    }

    public int getStatus() {
        return status;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }
}
