package dn.roc.fire114.data;

/**
 * Pairs a message with one DispatchItem under dispatch.
 */
public class DispatchResInfo {
    private String msg;
    private DispatchItem dispatch;
    
	public String getMsg() {
		return msg;
	}
	public DispatchItem getDispatch() {
		return dispatch;
	}
}
