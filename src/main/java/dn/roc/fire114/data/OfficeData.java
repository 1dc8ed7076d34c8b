/*
 * Holds two strings, realsource and filetype, read-only through getters.
 */
package dn.roc.fire114.data;

public class OfficeData {
    private String realsource, filetype;

    public String getFiletype() {
        return filetype;
    }

    public String getRealsource() {
        return realsource;
    }
}
