// Stand-in for the DingTalk open-auth SDK's login parameters (named dingauth.AuthParams by the
// code): the OAuth request sent to the DingTalk app.
package dingauth;

public class AuthParams {
    final String appId;
    final String redirectUri;
    final String responseType;
    final String scope;
    final String state;
    final String nonce;
    final String prompt;

    private AuthParams(Builder builder) {
        this.appId = builder.appId;
        this.redirectUri = builder.redirectUri;
        this.responseType = builder.responseType;
        this.scope = builder.scope;
        this.state = builder.state;
        this.nonce = builder.nonce;
        this.prompt = builder.prompt;
    }

    public static class Builder {
        private String appId;
        private String redirectUri;
        private String responseType;
        private String scope;
        private String state;
        private String nonce;
        private String prompt;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder responseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder scope(String scope) {
            this.scope = scope;
            return this;
        }

        public Builder state(String state) {
            this.state = state;
            return this;
        }

        public Builder nonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public Builder prompt(String prompt) {
            this.prompt = prompt;
            return this;
        }

        public AuthParams build() {
            return new AuthParams(this);
        }
    }
}
