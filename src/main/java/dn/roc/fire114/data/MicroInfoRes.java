/*
 * Holds an int status and a list of MicroMaininfo in res, read-only through getters.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MicroInfoRes {
    private int status;
    private List<MicroMaininfo> res;

    public int getStatus() {
        return status;
    }

    public List<MicroMaininfo> getRes() {
        return res;
    }
}
