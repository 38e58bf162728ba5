/*
 * Builds a message digest for smbj from the JCA registry and falls back to smbj's bundled MD4 when
 * the platform lacks that algorithm. After construction, every method forwards to the held digest.
 * That digest keeps accumulating input across update calls until digest or reset is called.
 */
package crypto2;

import com.hierynomus.security.SecurityException;


import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import com.hierynomus.security.jce.messagedigest.MD4;

/**
 * Adapts a JCA MessageDigest to smbj's MessageDigest.
 */
public class DigestWrapper implements com.hierynomus.security.MessageDigest {
    public java.security.MessageDigest digest;

    public DigestWrapper(String algorithm, Provider provider, String providerName) throws SecurityException {
        try {
            if (provider != null) {
                digest = java.security.MessageDigest.getInstance(algorithm, provider);
            } else if (providerName != null) {
                digest = java.security.MessageDigest.getInstance(algorithm, providerName);
            } else {
                digest = java.security.MessageDigest.getInstance(algorithm);
            }
        } catch (NoSuchAlgorithmException e) {
            // The fallback applies only to the exact, case-sensitive name "MD4". Any other missing
            // algorithm, including "md4", is rethrown wrapped.
            if (!"MD4".equals(algorithm)) {
                throw new SecurityException(e);
            }
            // Platform has no MD4, use the bundled implementation
            digest = new MD4();
        } catch (NoSuchProviderException e) {
            // A provider name that is not installed is always an error, even for MD4.
            throw new SecurityException(e);
        }
    }

    @Override
    public void update(byte[] input) {
        digest.update(input);
    }

    @Override
    public byte[] digest() {
        // JCA digest() finishes the hash and also resets, so the next update starts a new message.
        return digest.digest();
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public int getDigestLength() {
        // Gives the length in bytes of what digest() returns.
        return digest.getDigestLength();
    }
}
