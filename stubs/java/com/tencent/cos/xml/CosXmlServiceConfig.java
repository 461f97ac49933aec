// Stand-in for the COS upload SDK (not served by any registry): files are stored under the
// folder of the system property "cos.dir" and served at "cos.endpoint" (the backend stand-in sets
// both), with no cloud behind it.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;

    private CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
