package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds three separate UserInfo lists under the keys sanshi, seven and total, each returned as
 * stored.
 */
public class AnswerRankData {
	private List<UserInfo> sanshi;
	private List<UserInfo> seven;
	private List<UserInfo> total;
	public List<UserInfo> getSanshi() {
		return sanshi;
	}
	public List<UserInfo> getSeven() {
		return seven;
	}
	public List<UserInfo> getTotal() {
		return total;
	}
}
