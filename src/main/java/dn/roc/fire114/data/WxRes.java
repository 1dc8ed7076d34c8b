package dn.roc.fire114.data;

/**
 * The server-side order that WxApi.WxPay sends to WeChat.
 */
public class WxRes {
    private String prepayid, noncestr, timestamp, sign;

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
