/*
 * Pairs one Libinfo with a list of strings in resdata, both returned as stored by getters.
 */
package dn.roc.fire114.data;

import java.util.List;

public class LibDetail {
    private Libinfo libinfo;
    private List<String> resdata;

    public Libinfo getLibinfo() {
        return libinfo;
    }

    public List<String> getResdata() {
        return resdata;
    }
}
