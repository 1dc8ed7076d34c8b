// Stand-in for the ad SDK's manager (not served by any registry): makes the ad loader for an activity.
package com.alliance.ssp.ad.api;

import android.app.Activity;

public class SAAllianceAdManager {
    public SAAllianceAd createSAAllianceAd(Activity activity) {
        return new SAAllianceAd();
    }
}
