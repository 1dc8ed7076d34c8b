/*
 * Joins a Libinfo, an OfficeData source and an onlineUrl string, each read back unchanged through
 * its getter.
 */
package dn.roc.fire114.data;

public class LibraryDetail {
    private String onlineUrl;
    private Libinfo library;
    private OfficeData source;

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public Libinfo getLibrary() {
        return library;
    }

    public OfficeData getSource() {
        return source;
    }
}
