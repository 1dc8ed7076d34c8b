package dn.roc.fire114.data;

/**
 * Holds one article's fields as strings: article_id, description, title, add_time, author and two
 * thumbnail strings, qqthumb and thumb.
 */
public class DnNewsDetail {
	private String article_id;
	private String description;
	private String title;
	private String add_time;
	private String author;
    /**
     * qqthumb and thumb are separate fields. Neither falls back to the other.
     */
    private String qqthumb;
    private String thumb;
    
	public String getQqthumb() {
		return qqthumb;
	}
	public String getArticle_id() {
		return article_id;
	}
	public String getDescription() {
		return description;
	}
	public String getThumb() {
		return thumb;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public String getAdd_time() {
		return add_time;
	}
}
