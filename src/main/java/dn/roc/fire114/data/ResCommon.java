package dn.roc.fire114.data;

public class ResCommon {
    private int status, code;
    private String msg;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
