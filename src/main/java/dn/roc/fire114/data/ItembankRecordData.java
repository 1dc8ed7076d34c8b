/*
 * Bundles a list of ItembankRecordItem with two strings, collectInfos and errorInfos, which are
 * kept as plain text rather than parsed lists; each getter returns the stored value.
 */
package dn.roc.fire114.data;

import java.util.List;

public class ItembankRecordData {
    private List<ItembankRecordItem> records;
    private String collectInfos, errorInfos;

    public List<ItembankRecordItem> getRecords() {
        return records;
    }

    public String getCollectInfos() {
        return collectInfos;
    }

    public String getErrorInfos() {
        return errorInfos;
    }
}
