/*
 * Read-only summary of one paper with two strings and five ints. passscore and totalscore are
 * separate values, so no relation between them is enforced here; unset ints read 0.
 */
package dn.roc.fire114.data;

public class ExamPaperData {
    private String name, title;
    private int id, passscore, questioncount, time, totalscore;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPassscore() {
        return passscore;
    }

    public int getQuestioncount() {
        return questioncount;
    }

    public int getTime() {
        return time;
    }

    public int getTotalscore() {
        return totalscore;
    }
}
