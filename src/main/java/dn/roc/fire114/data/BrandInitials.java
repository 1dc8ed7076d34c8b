package dn.roc.fire114.data;

/**
 * Pairs a string of initials with an int position, which is 0 when unset.
 */
public class BrandInitials {
	private int position;
	private String initials;
	public int getPosition() {
		return position;
	}
	public String getInitials() {
		return initials;
	}
}
