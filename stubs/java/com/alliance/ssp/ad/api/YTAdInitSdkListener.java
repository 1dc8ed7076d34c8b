// Stand-in for the ad SDK's init listener (not served by any registry): told whether init succeeded.
package com.alliance.ssp.ad.api;

public interface YTAdInitSdkListener {
    void initResult(boolean success, String message);
}
