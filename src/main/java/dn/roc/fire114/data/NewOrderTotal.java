/*
 * Holds an int status and an OrderTotal stored under msg, both read-only.
 */
package dn.roc.fire114.data;

public class NewOrderTotal {
    private int status;
    private OrderTotal msg;

    public int getStatus() {
        return status;
    }

    public OrderTotal getMsg() {
        return msg;
    }
}
