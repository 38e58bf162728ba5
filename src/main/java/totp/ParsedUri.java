/*
 * Carries the secret of one token in an immutable nested Params value; the outer class has no
 * members of its own.
 */
package totp;

/**
 * What an otpauth address or a typed-in key gives for one token.
 */
public class ParsedUri {

    public static class Params {
        private final String secret;

        public Params(String secret) {
            this.secret = secret;
        }

        public String getSecret() {
            return secret;
        }
    }
}
