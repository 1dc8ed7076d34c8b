package dn.roc.fire114.data;

public class PasswordToolHotBrand {
    private String id, name, url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
