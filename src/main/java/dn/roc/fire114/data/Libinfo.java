/*
 * Read-only library entry. view_count and create_time are held as strings while id and money_score
 * are ints, so callers must parse the counts before doing arithmetic on them. Unset fields read
 * null or 0.
 */
package dn.roc.fire114.data;

public class Libinfo {
    private String face, title, name, view_count, create_time, summary, realsource;
    private int id, money_score;
    public String getSummary() {
        return summary;
    }
    public String getFace() {
        return face;
    }
    public String getRealsource() {
        return realsource;
    }
    public int getId() {
        return id;
    }
    public int getMoney_score() {
        return money_score;
    }
    public String getView_count() {
        return view_count;
    }
    public String getCreate_time() {
        return create_time;
    }
    public String getTitle() {
        return title;
    }
    public String getName() {
        return name;
    }
}
