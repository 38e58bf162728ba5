/*
 * Gives smbj a keyed MAC backed by a JCA Mac. The constructor looks up the algorithm, and init
 * must supply a key before any update. doFinal then returns the tag. Checked JCA lookup and key
 * errors reach callers as SecurityException.
 */
package crypto2;

import com.hierynomus.security.SecurityException;


import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adapts a JCA Mac to smbj's Mac and rethrows checked JCA exceptions as SecurityException.
 */
public class MacWrapper implements com.hierynomus.security.Mac {
    public Mac mac;
    /**
     * Kept because init names the SecretKeySpec with it. For example, "HmacSHA256" yields a key of
     * that algorithm.
     */
    public final String algorithm;

    public MacWrapper(String algorithm, Provider provider, String providerName) throws SecurityException {
        this.algorithm = algorithm;
        try {
            if (provider != null) {
                mac = Mac.getInstance(algorithm, provider);
            } else if (providerName != null) {
                mac = Mac.getInstance(algorithm, providerName);
            } else {
                mac = Mac.getInstance(algorithm);
            }
        } catch (NoSuchProviderException | NoSuchAlgorithmException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public void init(byte[] key) throws SecurityException {
        try {
            // Calling init again re-keys the Mac and discards any input given so far.
            mac.init(new SecretKeySpec(key, algorithm));
        } catch (InvalidKeyException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public void update(byte b) {
        // Calling update before init makes JCA throw an unchecked IllegalStateException, which is
        // not wrapped.
        mac.update(b);
    }

    @Override
    public void update(byte[] input) {
        mac.update(input);
    }

    @Override
    public void update(byte[] bytes, int offset, int len) {
        mac.update(bytes, offset, len);
    }

    @Override
    public byte[] doFinal() {
        // After producing the tag, the JCA Mac resets while keeping its key. Another tag can then
        // be computed without calling init again.
        return mac.doFinal();
    }

    @Override
    public void reset() {
        mac.reset();
    }
}
