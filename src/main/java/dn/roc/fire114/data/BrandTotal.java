package dn.roc.fire114.data;

import java.util.List;

/**
 * Combines the initials list with the brand list. Both are returned as stored, and nothing here
 * ties a BrandInitials position to a BrandItem index.
 */
public class BrandTotal {
	private List<BrandInitials> initials;
	private List<BrandItem> brands;
	
	public List<BrandInitials> getInitials() {
		return initials;
	}
	public List<BrandItem> getBrands() {
		return brands;
	}
}
