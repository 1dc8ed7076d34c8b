package dn.roc.fire114.data;

/**
 * Pairs a message with one CommentItem under data.
 */
public class CommonCommentRes {
	private String msg;
	private CommentItem data;
	
	public String getMsg() {
		return msg;
	}
	public CommentItem getData() {
		return data;
	}
}
