package dn.roc.fire114.data;

public class ScoreDetail {
    private String msg, realtime, change;

    public String getMsg() {
        return msg;
    }

    public String getRealtime() {
        return realtime;
    }

    public String getChange() {
        return change;
    }
}
