package dn.roc.fire114.data;

public class UserItembankInfo {
    private int cateid1, cateid2;

    public int getCateid1() {
        return cateid1;
    }

    public int getCateid2() {
        return cateid2;
    }
}
