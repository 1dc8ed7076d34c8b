package dn.roc.fire114.activity;

/**
 * The name every question link opens (String extra "id", sent by UserFunction.toQuestionDetail).
 * The page itself is QuestionDetailActivity, which reads the same extra.
 */
public class QuestionDetailWapActivity extends QuestionDetailActivity {
}
