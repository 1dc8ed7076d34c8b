/*
 * Mutable record in which each of its eight fields has both a setter and a getter, so an instance
 * can be built field by field and later edited in place. Nothing checks the values: level,
 * resttime and the ids accept any int, negatives included, and the strings accept null.
 */
package dn.roc.fire114.data;

public class ItembankRecordItem {
    private String name, dateline, record;
    private int chapterid, level, typeid, cateid, resttime;

    /**
     * record is a free-form string; no format is checked here.
     */
    public void setRecord(String record) {
        this.record = record;
    }
    public void setResttime(int resttime) {
        this.resttime = resttime;
    }


    public int getResttime() {
        return resttime;
    }

    public String getRecord() {
        return record;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public void setChapterid(int chapterid) {
        this.chapterid = chapterid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getCateid() {
        return cateid;
    }

    public int getChapterid() {
        return chapterid;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getDateline() {
        return dateline;
    }
}
