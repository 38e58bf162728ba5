/*
 * Holds two boolean flags, two strings and an AuthPayload, set once through the nested
 * AuthConfigBuilder. The builder's setters return the builder, so calls can be chained before
 * build(). The constructor reads each builder field through a static read helper. The public final
 * fields stay fixed for the life of the AuthConfig.
 */
package app.auth.config;

import app.auth.payload.AuthPayload;

public class AuthConfig {
    public final boolean primaryFlag;
    public final boolean secondaryFlag;
    public final String primaryText;
    public final String secondaryText;
    public final AuthPayload payload;

    /**
     * Copies the builder's current values, so setter calls made on the builder afterwards do not
     * change this instance. The payload is shared by reference, so it is the same object the
     * builder holds.
     */
    public AuthConfig(AuthConfigBuilder builder) {
        this.primaryFlag = AuthConfigBuilder.readPrimaryFlag(builder);
        this.secondaryFlag = AuthConfigBuilder.readSecondaryFlag(builder);
        this.primaryText = AuthConfigBuilder.readPrimaryText(builder);
        this.secondaryText = AuthConfigBuilder.readSecondaryText(builder);
        this.payload = AuthConfigBuilder.readPayload(builder);
    }

    public AuthPayload getPayload() {
        return this.payload;
    }

    public String getPrimaryText() {
        return this.primaryText;
    }

    public String getSecondaryText() {
        return this.secondaryText;
    }

    public static AuthConfigBuilder newBuilder() {
        return new AuthConfigBuilder();
    }

    public boolean isPrimaryFlag() {
        return this.primaryFlag;
    }

    public boolean isSecondaryFlag() {
        return this.secondaryFlag;
    }

    /**
     * Fields start at Java defaults and nothing checks them, so any value never set reaches
     * AuthConfig as false or null.
     */
    public static class AuthConfigBuilder {
        public boolean primaryFlag;
        public boolean secondaryFlag;
        public String primaryText;
        public String secondaryText;
        public AuthPayload payload;

        public AuthConfigBuilder() {
        }

        public static boolean readPrimaryFlag(AuthConfigBuilder builder) {
            return builder.primaryFlag;
        }

        public static boolean readSecondaryFlag(AuthConfigBuilder builder) {
            return builder.secondaryFlag;
        }

        public static String readPrimaryText(AuthConfigBuilder builder) {
            return builder.primaryText;
        }

        public static String readSecondaryText(AuthConfigBuilder builder) {
            return builder.secondaryText;
        }

        public static AuthPayload readPayload(AuthConfigBuilder builder) {
            return builder.payload;
        }

        public AuthConfigBuilder setPrimaryFlag(boolean value) {
            this.primaryFlag = value;
            return this;
        }

        /**
         * Each call constructs a new AuthConfig from the builder's state at that moment, so one
         * builder can produce several configs.
         */
        public AuthConfig build() {
            return new AuthConfig(this);
        }

        public AuthConfigBuilder setSecondaryFlag(boolean value) {
            this.secondaryFlag = value;
            return this;
        }

        public AuthConfigBuilder setPayload(AuthPayload payload) {
            this.payload = payload;
            return this;
        }

        public AuthConfigBuilder setPrimaryText(String value) {
            this.primaryText = value;
            return this;
        }

        public AuthConfigBuilder setSecondaryText(String value) {
            this.secondaryText = value;
            return this;
        }
    }
}
