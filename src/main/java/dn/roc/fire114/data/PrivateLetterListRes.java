package dn.roc.fire114.data;

import java.util.List;

/**
 * status 1 means the token has expired.
 */
public class PrivateLetterListRes {
    private int status;
    private List<PrivateLetter> list;

    public int getStatus() {
        return status;
    }

    public List<PrivateLetter> getList() {
        return list;
    }
}
