/*
 * Groups one list of OpenAdver, six separate lists of CommonListItem and one list of
 * LibraryGroupData, each returned as stored by its own getter.
 */
package dn.roc.fire114.data;

import java.util.List;

public class LibraryFragmentData {
    private List<OpenAdver> adverlist;
    /**
     * These six lists share one element type but are distinct fields, so a caller picks one by
     * getter name; any of them reads null if never written.
     */
    private List<CommonListItem> gcslist, czylist, xfgclist, cpzllist, xfpxlist, newestlist;
    private List<LibraryGroupData> lglist;

    public List<CommonListItem> getNewestlist() {
        return newestlist;
    }

    public List<OpenAdver> getAdverlist() {
        return adverlist;
    }

    public List<CommonListItem> getGcslist() {
        return gcslist;
    }

    public List<CommonListItem> getCzylist() {
        return czylist;
    }

    public List<CommonListItem> getXfgclist() {
        return xfgclist;
    }

    public List<CommonListItem> getCpzllist() {
        return cpzllist;
    }

    public List<CommonListItem> getXfpxlist() {
        return xfpxlist;
    }

    public List<LibraryGroupData> getLglist() {
        return lglist;
    }
}
