/*
 * Describes one group with a title, description, src, id and two count ints. Its items are held
 * both as a flat list and as a list of lists.
 */
package dn.roc.fire114.data;

import java.util.List;

public class LibraryGroupData {
    private List<CommonListItem> contentArr;
    private List<List<CommonListItem>> contentArrDouble;
    private String description, title, src;
    private int id, viewCount, contentCount;

    public List<List<CommonListItem>> getContentArrDouble() {
        return contentArrDouble;
    }

    public String getDescription() {
        return description;
    }
    /**
     * Returns contentArr under the name getContent. contentArrDouble is a separate field, so
     * nothing keeps the two in step.
     */
    public List<CommonListItem> getContent() {
        return contentArr;
    }
    public int getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getSrc() {
        return src;
    }
    public int getViewCount() {
        return viewCount;
    }
    public int getContentCount() {
        return contentCount;
    }
}
