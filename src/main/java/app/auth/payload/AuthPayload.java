/*
 * Carries push-channel settings as an immutable object made through a builder: callers set fields
 * on AuthPayloadBuilder, then build copies each value into final fields. Values can be read
 * through the public fields or the matching getters.
 */
package app.auth.payload;

import android.content.Context;

/**
 * The vendor push channels' settings: the Xiaomi and Oppo keys and which of the other channels
 * are on. PushConfig reads it to decide which vendor centres it listens to.
 */
public class AuthPayload {
    /**
     * Stored as given, so the payload keeps this context reachable for as long as the payload
     * itself is.
     */
    public final Context context;
    public final String miAppId;
    public final String miAppKey;
    public final String oppoAppKey;
    public final String oppoAppSecret;
    /**
     * Channel switches default to false, so a channel stays off unless its setter is called with
     * true.
     */
    public final boolean huaweiEnabled;
    public final boolean vivoEnabled;
    public final boolean honorEnabled;
    public final boolean meizuEnabled;

    /**
     * Copies each builder field once; setters called on the builder afterwards leave this payload
     * unchanged, and one builder can build several payloads.
     */
    public AuthPayload(AuthPayloadBuilder builder) {
        this.context = builder.context;
        this.miAppId = builder.miAppId;
        this.miAppKey = builder.miAppKey;
        this.oppoAppKey = builder.oppoAppKey;
        this.oppoAppSecret = builder.oppoAppSecret;
        this.huaweiEnabled = builder.huaweiEnabled;
        this.vivoEnabled = builder.vivoEnabled;
        this.honorEnabled = builder.honorEnabled;
        this.meizuEnabled = builder.meizuEnabled;
    }

    /**
     * Starts with every string null and every switch off.
     */
    public static AuthPayloadBuilder newBuilder() {
        return new AuthPayloadBuilder();
    }

    public Context getContext() {
        return context;
    }

    public String getMiAppId() {
        return miAppId;
    }

    public String getMiAppKey() {
        return miAppKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public boolean isHuaweiEnabled() {
        return huaweiEnabled;
    }

    public boolean isVivoEnabled() {
        return vivoEnabled;
    }

    public boolean isHonorEnabled() {
        return honorEnabled;
    }

    public boolean isMeizuEnabled() {
        return meizuEnabled;
    }

    /**
     * Fields are public and nothing is checked or required, so any string left unset reaches the
     * payload as null.
     */
    public static class AuthPayloadBuilder {
        public Context context;
        public String miAppId;
        public String miAppKey;
        public String oppoAppKey;
        public String oppoAppSecret;
        public boolean huaweiEnabled;
        public boolean vivoEnabled;
        public boolean honorEnabled;
        public boolean meizuEnabled;

        /**
         * Every setter returns the same builder so calls chain, e.g.
         * newBuilder().setContext(c).setHuaweiEnabled(true).build().
         */
        public AuthPayloadBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AuthPayloadBuilder setMiAppId(String miAppId) {
            this.miAppId = miAppId;
            return this;
        }

        public AuthPayloadBuilder setMiAppKey(String miAppKey) {
            this.miAppKey = miAppKey;
            return this;
        }

        public AuthPayloadBuilder setOppoAppKey(String oppoAppKey) {
            this.oppoAppKey = oppoAppKey;
            return this;
        }

        public AuthPayloadBuilder setOppoAppSecret(String oppoAppSecret) {
            this.oppoAppSecret = oppoAppSecret;
            return this;
        }

        public AuthPayloadBuilder setHuaweiEnabled(boolean huaweiEnabled) {
            this.huaweiEnabled = huaweiEnabled;
            return this;
        }

        public AuthPayloadBuilder setVivoEnabled(boolean vivoEnabled) {
            this.vivoEnabled = vivoEnabled;
            return this;
        }

        public AuthPayloadBuilder setHonorEnabled(boolean honorEnabled) {
            this.honorEnabled = honorEnabled;
            return this;
        }

        public AuthPayloadBuilder setMeizuEnabled(boolean meizuEnabled) {
            this.meizuEnabled = meizuEnabled;
            return this;
        }

        /**
         * Each call makes a new payload from the builder's current values.
         */
        public AuthPayload build() {
            return new AuthPayload(this);
        }
    }
}
