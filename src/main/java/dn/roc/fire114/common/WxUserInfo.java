package dn.roc.fire114.common;

/**
 * The WeChat OAuth userinfo answer: the user's openid, nickname and avatar address.
 */
public class WxUserInfo {
	private String openid;
	private String nickname;
	private String headimgurl;
	public String getOpenid() {
		return openid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
}
