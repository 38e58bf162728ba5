package crypto2;

import crypto.CryptoException;
import crypto.DigestEngine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import digest.Md4Digest;

/**
 * Adapts a JCA MessageDigest to DigestEngine.
 */
public class DigestWrapper implements DigestEngine {
    public MessageDigest digest;

    public DigestWrapper(String algorithm, Provider provider, String providerName) throws CryptoException {
        try {
            if (provider != null) {
                digest = MessageDigest.getInstance(algorithm, provider);
            } else if (providerName != null) {
                digest = MessageDigest.getInstance(algorithm, providerName);
            } else {
                digest = MessageDigest.getInstance(algorithm);
            }
        } catch (NoSuchAlgorithmException e) {
            // Only MD4 falls back to the bundled digest. This also happens when a given provider
            // lacks MD4, so the requested provider is then ignored.
            if (!"MD4".equals(algorithm)) {
                throw new CryptoException(e);
            }
            // Platform has no MD4, use the bundled implementation
            digest = new Md4Digest();
        } catch (NoSuchProviderException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public void update(byte[] input) {
        digest.update(input);
    }

    @Override
    public byte[] finish() {
        // digest() also resets the state for the next input.
        return digest.digest();
    }
}
