// Stand-in for the ad SDK's init parameters (not served by any registry): the builder takes the debug
// flag, which the stand-in SDK has no use for.
package com.alliance.ssp.ad.api;

public class SAAllianceAdInitParams {

    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public SAAllianceAdInitParams build() {
            return new SAAllianceAdInitParams();
        }
    }
}
