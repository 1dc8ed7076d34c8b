package dn.roc.fire114.data;

import java.util.List;

/**
 * Groups three lists: OpenAdver banners, DispatchItem dispatches and AuthenticationInfo servicers.
 * Each is returned as stored and may be null.
 */
public class DispatchHallData {
	private List<OpenAdver> banners;
	private List<DispatchItem> dispatches;
	private List<AuthenticationInfo> servicers;
	
	public List<OpenAdver> getBanners() {
		return banners;
	}
	public List<DispatchItem> getDispatches() {
		return dispatches;
	}
	public List<AuthenticationInfo> getServicers() {
		return servicers;
	}
}
