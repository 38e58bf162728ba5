/*
 * Pairs one ClockSource with a TokenGenerator built on that same clock, so codes and any countdown
 * from getTokenGenerator follow the same offset. generateCode passes through, including its null
 * for an unusable secret.
 */
package totp;

/**
 * The server-corrected clock and the code generator that runs on it.
 */
public class TokenClock {
    private final ClockSource serverClock;
    private final TokenGenerator tokenGenerator;

    public TokenClock(ClockSource serverClock) {
        this.serverClock = serverClock;
        this.tokenGenerator = new TokenGenerator(serverClock);
    }

    public ClockSource getServerClock() {
        return serverClock;
    }

    public TokenGenerator getTokenGenerator() {
        return tokenGenerator;
    }

    public String generateCode(String secret) {
        return tokenGenerator.generate(secret);
    }
}
