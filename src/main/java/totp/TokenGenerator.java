/*
 * Computes six-digit codes from the corrected clock. The step (now / 30000) is written as an
 * 8-byte counter and hashed with HMAC-SHA1 under the Base32-decoded secret, then cut down by
 * dynamic truncation. getCurrentCode also serves CountdownTimer as the value whose change marks a
 * new period.
 */
package totp;

import app.codec.Base32;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238): HMAC-SHA1 over the 30-second step counter, six
 * digits.
 */
public class TokenGenerator {
    public static final long PERIOD_MILLIS = 30000L;
    private static final int DIGITS = 6;

    private final ClockSource clock;

    public TokenGenerator(ClockSource clock) {
        this.clock = clock;
    }

    public long getPeriodMillis() {
        return PERIOD_MILLIS;
    }

    /**
     * The step counter of the present moment; it goes up by one each period.
     */
    public long getCurrentCode() {
        // Integer division: a clock at 65000 ms gives step 2, and so does every time up to 89999.
        return clock.now() / PERIOD_MILLIS;
    }

    /**
     * The code of a Base32 secret for the present step, or null when the secret cannot be used.
     */
    public String generate(String secret) {
        try {
            byte[] key = Base32.decode(secret);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "RAW"));
            // ByteBuffer writes big-endian by default, the byte order the counter is hashed in.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(getCurrentCode()).array());
            // The low four bits of the last byte pick a start from 0 to 15; the 20-byte SHA-1
            // result always has four bytes from there.
            int offset = hash[hash.length - 1] & 0x0F;
            // Masking the first byte with 0x7F drops the sign bit, so the 31-bit value and its
            // remainder are never negative.
            int binary = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                    | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
            // %06d keeps leading zeros: a remainder of 1234 becomes 001234.
            return String.format("%06d", binary % 1000000);
        } catch (Exception e) {
            // Any exception from decoding or the MAC ends here, so callers must handle null.
            return null;
        }
    }
}
