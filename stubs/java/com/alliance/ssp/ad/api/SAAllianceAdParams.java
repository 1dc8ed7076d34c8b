// Stand-in for the ad SDK's request parameters (not served by any registry): the ad position and size,
// which the stand-in SDK, having no ads, has no use for.
package com.alliance.ssp.ad.api;

public class SAAllianceAdParams {
    public void setPosId(String posId) {
    }

    public void setMute(boolean mute) {
    }

    public void setImageAcceptedWidth(int imageAcceptedWidth) {
    }

    public void setImageAcceptedHeight(int imageAcceptedHeight) {
    }
}
