package com.heytap.msp.mobad.api;

/**
 * Stand-in for the HeyTap mobile ad SDK's init parameters (an ad service, not rebuilt here).
 */
public class InitParams {

    private final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {

        private boolean debug = false;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
