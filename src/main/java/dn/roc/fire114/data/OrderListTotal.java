package dn.roc.fire114.data;

import java.util.List;

/**
 * msg holds the order list, not a text message.
 */
public class OrderListTotal {
    private int status;
    private List<OrderDetail> msg;

    public int getStatus() {
        return status;
    }

    public List<OrderDetail> getMsg() {
        return msg;
    }
}
