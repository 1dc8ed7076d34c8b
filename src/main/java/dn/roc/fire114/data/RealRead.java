package dn.roc.fire114.data;

public class RealRead {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
