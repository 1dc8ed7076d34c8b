/*
 * Totals holder in which count and complete are strings, not numbers, and both maps are keyed by
 * string. The getters return the maps themselves, so a caller's edits show up here.
 */
package dn.roc.fire114.data;

import java.util.Map;

public class ItembankTotalInfo {
    private String count, complete;
    private Map<String, UserComplete> usercomplete;
    private Map<String, Integer> typefoid;

    public String getComplete() {
        return complete;
    }

    public String getCount() {
        return count;
    }

    public Map<String, UserComplete> getUsercomplete() {
        return usercomplete;
    }

    public Map<String, Integer> getTypefoid() {
        return typefoid;
    }
}
