/*
 * Carries one question: title HTML, explain text, image, answer options, answer list, author
 * fields, correctrate as a string and a collect flag. Because it is Serializable, it can go
 * through Java object serialization only if the List objects it holds are serializable too.
 */
package dn.roc.fire114.data;

import java.io.Serializable;
import java.util.List;

public class ItembankItemData implements Serializable {
    private int id, userid, questiontype;
    private String titlehtml, explain, correctrate, username, image, userface;
    private List<String> answeritems;
    private List<Integer> answers;
    private boolean iscollect;

    public boolean getIscollect() {
        return iscollect;
    }

    /**
     * The only setter, so iscollect is the one field that can change after the rest are filled;
     * every other field has only a getter.
     */
    public void setIscollect(boolean iscollect) {
        this.iscollect = iscollect;
    }

    public String getImage() {
        return image;
    }

    public String getUsername() {
        return username;
    }

    public String getUserface() {
        return userface;
    }
    public int getUserid() {
        return userid;
    }

    public int getId() {
        return id;
    }

    public String getExplain() {
        return explain;
    }

    public List<Integer> getAnswers() {
        return answers;
    }

    public String getCorrectrate() {
        return correctrate;
    }

    public List<String> getAnsweritems() {
        return answeritems;
    }

    public int getQuestiontype() {
        return questiontype;
    }

    public String getTitlehtml() {
        return titlehtml;
    }
}
