/*
 * Holds an int status and a list of QuestionInfo in res, each read back as stored.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MyAsk {
    private int status;
    private List<QuestionInfo> res;

    public int getStatus() {
        return status;
    }

    public List<QuestionInfo> getRes() {
        return res;
    }
}
