package dn.roc.fire114.data;

/**
 * isDownload is 1 when the user already paid for the file.
 */
public class UserPrama {
    private int isDownload, canuserscore;

    public int getIsDownload() {
        return isDownload;
    }

    public int getCanuserscore() {
        return canuserscore;
    }
}
