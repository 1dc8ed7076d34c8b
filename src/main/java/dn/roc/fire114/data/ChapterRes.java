package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds complete and count as strings and three separate ItembankCate lists named pppidArr,
 * ppidArr and pidArr.
 */
public class ChapterRes {
	/**
	 * complete and count are Strings, so numeric use needs a parse.
	 */
	private String complete;
    private String count;
    private List<ItembankCate> pppidArr;
    private List<ItembankCate> ppidArr;
    private List<ItembankCate> pidArr;
    
	public String getComplete() {
		return complete;
	}
	public String getCount() {
		return count;
	}
	public List<ItembankCate> getPidArr() {
		return pidArr;
	}
	public List<ItembankCate> getPpidArr() {
		return ppidArr;
	}
	public List<ItembankCate> getPppidArr() {
		return pppidArr;
	}
}
