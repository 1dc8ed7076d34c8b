package dn.roc.fire114.data;

import java.util.List;

public class DispatchScheduleItem {
    private String value, info, time;
    private List<String> imgs;

    public String getValue() {
        return value;
    }

    public String getInfo() {
        return info;
    }

    public String getTime() {
        return time;
    }

    public List<String> getImgs() {
        return imgs;
    }
}
