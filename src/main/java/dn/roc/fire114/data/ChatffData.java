package dn.roc.fire114.data;

import java.util.List;
import java.util.Map;

/**
 * Holds a message, an image string and a map from string keys to SearchItem lists.
 */
public class ChatffData {
	/**
	 * getNormal returns this map itself, so a caller's changes alter this object.
	 */
	private Map<String, List<SearchItem>> normal;
	private String img;
	private String msg;
	
	public String getMsg() {
		return msg;
	}
	public String getImg() {
		return img;
	}
	public Map<String, List<SearchItem>> getNormal() {
		return normal;
	}
}
