// Stand-in for the ad SDK's feed ad (not served by any registry): the stand-in SDK never delivers one.
package com.alliance.ssp.ad.api.expressfeed;

public interface SAExpressFeedAd {
    String getECPM();

    void setExpressFeedAdInteractionListener(SAExpressFeedAdInteractionListener listener);

    void render();
}
