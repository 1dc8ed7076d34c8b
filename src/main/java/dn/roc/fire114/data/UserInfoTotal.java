package dn.roc.fire114.data;

/**
 * msg holds the user, not a text message.
 */
public class UserInfoTotal {
    private int status;
    private UserInfo msg;

    public int getStatus() {
        return status;
    }

    public UserInfo getMsg() {
        return msg;
    }
}
