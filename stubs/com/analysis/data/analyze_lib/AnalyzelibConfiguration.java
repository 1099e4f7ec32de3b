// Stand-in for the analyze_lib data analysis SDK's configuration (not served here): holds the
// app's identity that AnalyzeAgent logs with each event.
package com.analysis.data.analyze_lib;

import android.content.Context;

public class AnalyzelibConfiguration {

    private final String appName;
    private final String appIdentifier;
    private final String appServerVersion;
    private final String appChannel;
    private final String appId;
    private final boolean debugEnable;

    private AnalyzelibConfiguration(Builder builder) {
        appName = builder.appName;
        appIdentifier = builder.appIdentifier;
        appServerVersion = builder.appServerVersion;
        appChannel = builder.appChannel;
        appId = builder.appId;
        debugEnable = builder.debugEnable;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public String toString() {
        return "name=" + appName + " identifier=" + appIdentifier + " serverVersion="
                + appServerVersion + " channel=" + appChannel + " id=" + appId
                + " debug=" + debugEnable;
    }

    public static class Builder {
        private String appName;
        private String appIdentifier;
        private String appServerVersion;
        private String appChannel;
        private String appId;
        private boolean debugEnable;

        /**
         * The context is not needed: every value comes from the chained setters.
         */
        public Builder(Context context) {
        }

        public Builder app_name(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder app_identifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Builder app_server_version(String appServerVersion) {
            this.appServerVersion = appServerVersion;
            return this;
        }

        public Builder app_channel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public Builder app_id(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }
    }
}
