package dn.roc.fire114.common;

/**
 * The WeChat OAuth userinfo answer of HttpMethod.getWxUserinfo, which no screen calls: nothing of it
 * is read.
 */
public class WxUserInfo {
}
