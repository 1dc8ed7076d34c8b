/*
 * Groups three CommonListItem lists, ques, news and libs, each returned as stored and null if
 * never written.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MyCollect {
    private List<CommonListItem> ques, news, libs;

    public List<CommonListItem> getNews() {
        return news;
    }

    public List<CommonListItem> getLibs() {
        return libs;
    }

    public List<CommonListItem> getQues() {
        return ques;
    }
}
