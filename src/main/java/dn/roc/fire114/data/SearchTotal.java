package dn.roc.fire114.data;

import java.util.List;
import java.util.Map;

/**
 * res maps lib, micro, news, question and users to their results.
 */
public class SearchTotal {
    private Map<String, List<SearchItem>> res;

    public Map<String, List<SearchItem>> getRes() {
        return res;
    }
}
