/*
 * Read-only record of one news item with nine string fields and eight int fields, each with a
 * getter. view_count and create_time are strings while counts such as guanzhucount are ints, so
 * callers must parse the former before doing arithmetic.
 */
package dn.roc.fire114.data;

public class NewsDetail {
    private String view_count, create_time, author, name,
    summary, title, realface, bface, jump_url;
    /**
     * isguanzhu, collect, agree and recommend are plain ints rather than booleans; an unset one
     * reads 0, the same as a stored 0.
     */
    private int cms_users_id, id, is_user, isguanzhu, guanzhucount, collect, agree, recommend;

    public int getRecommend() {
        return recommend;
    }

    public int getAgree() {
        return agree;
    }

    public int getCollect() {
        return collect;
    }

    public String getJump_url() {
        return jump_url;
    }

    public int getGuanzhucount() {
        return guanzhucount;
    }

    public int getIsguanzhu() {
        return isguanzhu;
    }

    public String getBface() {
        return bface;
    }

    public int getIs_user() {
        return is_user;
    }

    public int getCms_users_id() {
        return cms_users_id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getRealface() {
        return realface;
    }

    public String getView_count() {
        return view_count;
    }

    public String getAuthor() {
        return author;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }
}
