/*
 * Implements SecurityProvider with BouncyCastle. Plain ciphers come from CipherRegistry, MACs and
 * digests from the local wrappers, and AEAD ciphers and derivation functions from the library's BC
 * factories. The first three build a new object per call and throw IllegalArgumentException for
 * unknown names.
 */
package app.crypto;

import com.hierynomus.security.AEADBlockCipher;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.DerivationFunction;
import com.hierynomus.security.Mac;
import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.SecurityProvider;
import com.hierynomus.security.bc.BCAEADCipherFactory;
import com.hierynomus.security.bc.BCDerivationFunctionFactory;

public class CryptoProviderImpl implements SecurityProvider {
    @Override
    public Cipher getCipher(String name) {
        return CipherRegistry.getCipher(name);
    }

    @Override
    public Mac getMac(String name) {
        return new HmacWrapper(name);
    }

    @Override
    public MessageDigest getDigest(String name) {
        return new DigestWrapper(name);
    }

    @Override
    public AEADBlockCipher getAEADBlockCipher(String name) {
        return BCAEADCipherFactory.create(name);
    }

    @Override
    public DerivationFunction getDerivationFunction(String name) {
        return BCDerivationFunctionFactory.create(name);
    }
}
