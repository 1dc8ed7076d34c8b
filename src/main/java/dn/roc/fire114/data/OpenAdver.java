package dn.roc.fire114.data;

/**
 * id is a String and may be empty. img is a full address, imgpath a path on the advert host.
 */
public class OpenAdver {
    private String id, type, img, imgpath, url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getImgpath() {
        return imgpath;
    }

    public String getUrl() {
        return url;
    }
}
