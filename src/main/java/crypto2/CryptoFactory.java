/*
 * Acts as smbj's SecurityProvider. Plain ciphers, MACs and digests are built by this package's
 * wrapper classes. AEAD ciphers and derivation functions are delegated to smbj's
 * JceSecurityProvider. Each getter returns a new object, so callers never share cipher, MAC or
 * digest state.
 */
package crypto2;

import com.hierynomus.security.AEADBlockCipher;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.DerivationFunction;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;
import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.Mac;
import com.hierynomus.security.jce.JceSecurityProvider;

import java.security.Provider;

public class CryptoFactory implements SecurityProvider {
    /**
     * provider and providerName are both final and null. As a result, every wrapper takes its last
     * branch and relies on the JCA default provider lookup.
     */
    public final Provider provider = null;
    public final String providerName = null;

    @Override
    public Cipher getCipher(String transformation) throws SecurityException {
        return new CipherWrapper(transformation, provider, providerName);
    }

    @Override
    public Mac getMac(String algorithm) throws SecurityException {
        return new MacWrapper(algorithm, provider, providerName);
    }

    @Override
    public MessageDigest getDigest(String algorithm) throws SecurityException {
        return new DigestWrapper(algorithm, provider, providerName);
    }

    @Override
    public AEADBlockCipher getAEADBlockCipher(String transformation) throws SecurityException {
        // Builds a fresh JceSecurityProvider on each call. The provider fields above are not
        // handed to it.
        return new JceSecurityProvider().getAEADBlockCipher(transformation);
    }

    @Override
    public DerivationFunction getDerivationFunction(String algorithm) throws SecurityException {
        return new JceSecurityProvider().getDerivationFunction(algorithm);
    }
}
