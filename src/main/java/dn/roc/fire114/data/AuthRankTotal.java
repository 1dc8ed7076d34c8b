package dn.roc.fire114.data;

import java.util.List;

/**
 * Combines a list of AuthenticationInfo records with one separate AuthenticationInfo under
 * initData.
 */
public class AuthRankTotal {
	private List<AuthenticationInfo> initList;
	private AuthenticationInfo initData;
	public List<AuthenticationInfo> getInitList() {
		return initList;
	}
	public AuthenticationInfo getInitData() {
		return initData;
	}
}
