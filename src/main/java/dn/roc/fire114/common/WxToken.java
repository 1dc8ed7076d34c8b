package dn.roc.fire114.common;

/**
 * The WeChat OAuth access_token answer of HttpMethod.getWxAccessToken, which no screen calls: nothing
 * of it is read.
 */
public class WxToken {
}
