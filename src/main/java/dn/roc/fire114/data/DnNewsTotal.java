package dn.roc.fire114.data;

/**
 * Wraps a single DnNewsDetail under article_data, which is null when unset.
 */
public class DnNewsTotal {
	private DnNewsDetail article_data;
	
	public DnNewsDetail getArticle_data() {
		return article_data;
	}
}
