package dn.roc.fire114.data;

public class Queren {
    private int status;

    public int getStatus() {
        return status;
    }
}
