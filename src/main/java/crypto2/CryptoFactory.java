package crypto2;

import crypto.Cipher2;
import crypto.CryptoException;
import crypto.CryptoFactoryApi;
import crypto.DigestEngine;
import crypto.Mac2;

import java.security.Provider;

/**
 * Both provider fields are always null. Every object therefore comes from the platform's default
 * provider lookup, or from the bundled MD4 digest.
 */
public class CryptoFactory implements CryptoFactoryApi {
    public final Provider provider = null;
    public final String providerName = null;

    @Override
    public Cipher2 createCipher(String transformation) throws CryptoException {
        return new CipherWrapper(transformation, provider, providerName);
    }

    @Override
    public Mac2 createMac(String algorithm) throws CryptoException {
        return new MacWrapper(algorithm, provider, providerName);
    }

    @Override
    public DigestEngine createDigest(String algorithm) throws CryptoException {
        return new DigestWrapper(algorithm, provider, providerName);
    }
}
