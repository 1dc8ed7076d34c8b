// Stand-in for the ad SDK's entry point (not served by any registry; no ad service is rebuilt):
// init reports success to its listener; the manager's feed-ad requests report that no ad is available.
package com.alliance.ssp.ad.api;

import android.content.Context;

public class SAAllianceAdSdk {
    private static final SAAllianceAdManager MANAGER = new SAAllianceAdManager();

    public static void init(String appId, Context context, SAAllianceAdInitParams params, YTAdInitSdkListener listener) {
        listener.initResult(true, "");
    }

    public static SAAllianceAdManager getSAAllianceAdManager() {
        return MANAGER;
    }
}
