/*
 * Holds two ints, isfollow and count, read-only through getters; unset values read 0.
 */
package dn.roc.fire114.data;

public class FansRes {
    private int isfollow, count;

    public int getCount() {
        return count;
    }

    public int getIsfollow() {
        return isfollow;
    }
}
