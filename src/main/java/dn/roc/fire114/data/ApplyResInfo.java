package dn.roc.fire114.data;

/**
 * Pairs one DispatchItem under apply with a message string.
 */
public class ApplyResInfo {
    private DispatchItem apply;
    private String msg;
    
	public DispatchItem getApply() {
		return apply;
	}
	public String getMsg() {
		return msg;
	}
}
