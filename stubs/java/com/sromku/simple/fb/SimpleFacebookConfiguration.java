// Stand-in for the Simple Facebook library (a Facebook sign-in service, not rebuilt): there is no
// Facebook app or account here, so a login ends in onCancel.
package com.sromku.simple.fb;

public class SimpleFacebookConfiguration {

    private SimpleFacebookConfiguration() {
    }

    public static class Builder {

        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setNamespace(String namespace) {
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean all) {
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration();
        }
    }
}
