/*
 * Read-only category record with an id, order and status, plus typepid, typeppid and typepppid as
 * three separate ints; nothing here links them to other ItembankCate objects.
 */
package dn.roc.fire114.data;

public class ItembankCate {
    private int id, order, status, typepid, typeppid, typepppid;
    private String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public int getTypepid() {
        return typepid;
    }

    public int getTypeppid() {
        return typeppid;
    }

    public int getTypepppid() {
        return typepppid;
    }
}
