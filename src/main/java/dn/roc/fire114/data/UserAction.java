package dn.roc.fire114.data;

/**
 * Each is "2" when the user has already done it.
 */
public class UserAction {
    private String isCollect, isAgree, isRecommend;

    public String getIsCollect() {
        return isCollect;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public String getIsRecommend() {
        return isRecommend;
    }
}
