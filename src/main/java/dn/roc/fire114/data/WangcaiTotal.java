package dn.roc.fire114.data;

import java.util.List;

public class WangcaiTotal {
    private int microcount, authcount;
    private List<DispatchItem> dispatch;
    private List<AuthenticationInfo> auth;
    private List<CommonListItem> micro;

    public int getMicrocount() {
        return microcount;
    }

    public int getAuthcount() {
        return authcount;
    }

    public List<DispatchItem> getDispatch() {
        return dispatch;
    }

    public List<AuthenticationInfo> getAuth() {
        return auth;
    }

    public List<CommonListItem> getMicro() {
        return micro;
    }
}
