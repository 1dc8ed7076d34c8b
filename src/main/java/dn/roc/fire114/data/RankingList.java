package dn.roc.fire114.data;

import java.util.List;

public class RankingList {
    private List<UserInfo> weekData, totalData;
    private UserInfo weekUser, totalUser;

    public List<UserInfo> getWeekData() {
        return weekData;
    }

    public List<UserInfo> getTotalData() {
        return totalData;
    }

    public UserInfo getWeekUser() {
        return weekUser;
    }

    public UserInfo getTotalUser() {
        return totalUser;
    }
}
