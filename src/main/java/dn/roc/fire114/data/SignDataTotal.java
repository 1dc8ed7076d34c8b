package dn.roc.fire114.data;

public class SignDataTotal {
    private int status;

    public int getStatus() {
        return status;
    }
}
