/*
 * Read-only holder pairing two counts with two lists; nothing here assigns the fields, so unset
 * ones stay zero or null.
 */
package dn.roc.fire114.data;

import java.util.List;

public class DogTotal {
	private int authcount;
	private int microcount;
	private List<CommonListItem> micro;
	private List<AuthenticationInfo> auth;
	
	public int getAuthcount() {
		return authcount;
	}
	public int getMicrocount() {
		return microcount;
	}
	/**
	 * Returns the stored list itself, so callers share and can modify it.
	 */
	public List<CommonListItem> getMicro() {
		return micro;
	}
	public List<AuthenticationInfo> getAuth() {
		return auth;
	}
	

}
