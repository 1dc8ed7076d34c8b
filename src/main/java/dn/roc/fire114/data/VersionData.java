package dn.roc.fire114.data;

/**
 * version is numeric text.
 */
public class VersionData {
    private int sh;
    private String version, strdata;

    public int getSh() {
        return sh;
    }

    public String getVersion() {
        return version;
    }

    public String getStrdata() {
        return strdata;
    }
}
