package dn.roc.fire114.data;

/**
 * Carries a status, a message and one CommentItem under data.
 */
public class CommentActionRes {
    private int status;
    private String msg;
    private CommentItem data;
    
	public CommentItem getData() {
		return data;
	}
	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
