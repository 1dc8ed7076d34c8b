package dn.roc.fire114.data;

import java.util.List;

/**
 * count is its own field, not inviteuser.size(), so the two can differ. binduser is a single entry;
 * while no inviter is bound its name is empty.
 */
public class InviteInfo {
    private String code;
    private List<InviteItem> inviteuser;
    private InviteItem binduser;
    private int count, earn_score;

    public int getEarn_score() {
        return earn_score;
    }

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public InviteItem getBinduser() {
        return binduser;
    }

    public List<InviteItem> getInviteuser() {
        return inviteuser;
    }
}
