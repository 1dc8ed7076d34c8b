// Stand-in for the ad SDK's loader (not served by any registry): a feed-ad request always reports
// through onError that no ad is available.
package com.alliance.ssp.ad.api;

import com.alliance.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;

public class SAAllianceAd {
    private static final int NO_AD = 404;

    public void loadSAExpressFeedAd(SAAllianceAdParams params, Object extra, SAExpressFeedAdLoadListener listener) {
        listener.onError(NO_AD, "暂无广告");
    }
}
