// Stand-in for the ad SDK's init parameters (not served by any registry): the builder takes the debug flag.
package com.alliance.ssp.ad.api;

public class SAAllianceAdInitParams {
    private boolean debug;

    public static class Builder {
        private final SAAllianceAdInitParams params = new SAAllianceAdInitParams();

        public Builder setDebug(boolean debug) {
            params.debug = debug;
            return this;
        }

        public SAAllianceAdInitParams build() {
            return params;
        }
    }
}
