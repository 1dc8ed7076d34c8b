package dn.roc.fire114.data;

/**
 * Questions and completed questions of one category, as in ItembankTotalInfo.
 */
public class UserComplete {
    private String count, complete;

    public String getCount() {
        return count;
    }

    public String getComplete() {
        return complete;
    }
}
