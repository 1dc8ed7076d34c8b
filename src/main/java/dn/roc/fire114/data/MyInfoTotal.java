/*
 * Wraps a list of MyInfoItem in res together with an int code and a msg string, all exposed as
 * stored.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MyInfoTotal {
    private int code;
    private String msg;
    private List<MyInfoItem> res;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<MyInfoItem> getRes() {
        return res;
    }
}
