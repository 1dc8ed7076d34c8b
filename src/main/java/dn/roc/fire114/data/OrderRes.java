package dn.roc.fire114.data;

/**
 * The answer of submitOrder: status and message, as CodeAndMsg.
 */
public class OrderRes extends CodeAndMsg {
}
