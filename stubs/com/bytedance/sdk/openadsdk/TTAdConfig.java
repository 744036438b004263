// Stand-in for the Pangle SDK (ad service, not rebuilt here): init configuration; only the privacy
// values are kept.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    final int coppa;
    final int gdpr;

    private TTAdConfig(int coppa, int gdpr) {
        this.coppa = coppa;
        this.gdpr = gdpr;
    }

    public static class Builder {
        private int coppa = -1;
        private int gdpr = -1;

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder coppa(int value) {
            coppa = value;
            return this;
        }

        public Builder setGDPR(int value) {
            gdpr = value;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(coppa, gdpr);
        }
    }
}
