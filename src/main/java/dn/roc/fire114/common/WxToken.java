package dn.roc.fire114.common;

/**
 * The WeChat OAuth access_token answer: the token and openid that getWxUserinfo takes.
 */
public class WxToken {
	private String access_token;
	private String openid;
	public String getAccess_token() {
		return access_token;
	}
	public String getOpenid() {
		return openid;
	}
}
