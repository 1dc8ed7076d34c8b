/*
 * Gathers one paper's questions, a collect list of ints, user answers and comments each keyed by
 * string, two TruetopicInfo summaries and a recordid. All of these are read-only through getters
 * that return the stored references.
 */
package dn.roc.fire114.data;

import java.util.List;
import java.util.Map;

public class MultiExampaperData {
    private List<ItembankItemData> questionlist;
    private List<Integer> collect;
    private Map<String, List<Integer>> useranswer;
    private TruetopicInfo simulateinfo, truetopicinfo;
    private Map<String, List<ItembankCommentItem>> comments;
    /**
     * questionList is a second question list that differs from questionlist only by case. Each has
     * its own getter and nothing here copies one into the other, so a caller must read whichever
     * was filled.
     */
    private List<ItembankItemData> questionList;
    private int recordid;

    public List<Integer> getCollect() {
        return collect;
    }

    public TruetopicInfo getSimulateinfo() {
        return simulateinfo;
    }

    public TruetopicInfo getTruetopicinfo() {
        return truetopicinfo;
    }

    public List<ItembankItemData> getQuestionlist() {
        return questionlist;
    }

    public int getRecordid() {
        return recordid;
    }
    public List<ItembankItemData> getQuestionList() {
        return questionList;
    }

    public Map<String, List<Integer>> getUseranswer() {
        return useranswer;
    }

    public Map<String, List<ItembankCommentItem>> getComments() {
        return comments;
    }
}
