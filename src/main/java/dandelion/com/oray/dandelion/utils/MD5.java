/*
 * Computes MD5 digests. ecode digests any number of byte parts as one stream, and getMd5
 * hex-encodes the digest of a string.
 */
package dandelion.com.oray.dandelion.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5 {

    /**
     * The lowercase hex MD5 of the text's UTF-8 bytes; "" for null.
     */
    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        byte[] digest = ecode(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // The mask turns the byte into a value from 0 to 255, so every byte yields two
            // lowercase digits and the result is always 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The 16-byte MD5 digest of the parts one after another.
     */
    public static byte[] ecode(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Feeding the parts one after another gives the digest of their concatenation, so
            // ({1}, {2, 3}) and ({1, 2}, {3}) give the same 16 bytes.
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes unchecked, so callers need no handling of their own.
            throw new IllegalStateException(e);
        }
    }
}
