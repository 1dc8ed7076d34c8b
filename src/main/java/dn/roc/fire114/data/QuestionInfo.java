package dn.roc.fire114.data;

import java.util.List;

/**
 * best_ans above 0 marks an answered question. cms_users_id is the asker.
 */
public class QuestionInfo {
    private int id, cms_users_id, is_anonymous, money_score, best_ans;
    private String title, content, name, bface, create_time, view_count, comment_count_v1;
    private List<String> realimg;

    public int getId() {
        return id;
    }

    public int getCms_users_id() {
        return cms_users_id;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public int getMoney_score() {
        return money_score;
    }

    public int getBest_ans() {
        return best_ans;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getBface() {
        return bface;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getView_count() {
        return view_count;
    }

    public String getComment_count_v1() {
        return comment_count_v1;
    }

    public List<String> getRealimg() {
        return realimg;
    }
}
