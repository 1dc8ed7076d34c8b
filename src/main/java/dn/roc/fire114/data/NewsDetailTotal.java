/*
 * Pairs one NewsDetail with its CommentItem list, both returned as stored.
 */
package dn.roc.fire114.data;

import java.util.List;

public class NewsDetailTotal {
    private List<CommentItem> comments;
    private NewsDetail news;

    public List<CommentItem> getComments() {
        return comments;
    }

    public NewsDetail getNews() {
        return news;
    }
}
