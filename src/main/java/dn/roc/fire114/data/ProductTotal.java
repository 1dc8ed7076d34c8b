package dn.roc.fire114.data;

/**
 * msg holds the product, as NewOrderTotal holds its order.
 */
public class ProductTotal {
    private int status;
    private ShopDetail msg;

    public int getStatus() {
        return status;
    }

    public ShopDetail getMsg() {
        return msg;
    }
}
