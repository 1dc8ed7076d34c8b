package dn.roc.fire114.data;

/**
 * time is in minutes (150 shows 2:30:00); a paper resumed from a local record gets its remaining time set here.
 */
public class TruetopicInfo {
    private int questioncount, totalscore, time;

    public int getQuestioncount() {
        return questioncount;
    }

    public int getTotalscore() {
        return totalscore;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
