package dn.roc.fire114.data;

/**
 * Holds an int status and a message.
 */
public class CodeAndMsg {
	private int status;
	private String msg;
	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
