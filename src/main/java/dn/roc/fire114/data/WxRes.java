package dn.roc.fire114.data;

/**
 * The answer of HttpMethod.preparePay, which no screen calls: nothing of it is read.
 */
public class WxRes {
}
