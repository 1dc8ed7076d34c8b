package dn.roc.fire114.data;

import java.util.List;

public class QuestionDetail {
    private QuestionInfo question;
    private List<CommentItem> comments;

    public QuestionInfo getQuestion() {
        return question;
    }

    public List<CommentItem> getComments() {
        return comments;
    }
}
