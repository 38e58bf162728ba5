/*
 * Lets smbj code encrypt and decrypt through a JCA Cipher. The constructor fixes the
 * transformation and provider once. init must run before update, doFinal or reset, and init works
 * out the key algorithm from that same transformation.
 */
package crypto2;

import com.hierynomus.security.SecurityException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adapts a JCA Cipher to smbj's Cipher and rethrows every checked JCA exception as SecurityException.
 */
public class CipherWrapper implements com.hierynomus.security.Cipher {
    public Cipher cipher;

    /**
     * An explicit Provider object wins over a provider name. With both null, the JCA default
     * lookup picks the first installed provider that supports the transformation.
     */
    public CipherWrapper(String transformation, Provider provider, String providerName) throws SecurityException {
        try {
            if (provider != null) {
                cipher = Cipher.getInstance(transformation, provider);
            } else if (providerName != null) {
                cipher = Cipher.getInstance(transformation, providerName);
            } else {
                cipher = Cipher.getInstance(transformation);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public void init(CryptMode cipherMode, byte[] key) throws SecurityException {
        try {
            // Any mode other than DECRYPT encrypts, including a null mode.
            if (CryptMode.DECRYPT == cipherMode) {
                // getAlgorithm returns the transformation as requested, so its first segment names
                // the key. For example, "AES/ECB/NoPadding" yields a SecretKeySpec for "AES".
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, cipher.getAlgorithm().split("/")[0]));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, cipher.getAlgorithm().split("/")[0]));
            }
        } catch (InvalidKeyException e) {
            throw new SecurityException(e);
        }
    }

    @Override
    public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws SecurityException {
        try {
            // Returns the count of bytes written to output. A block cipher may hold back a partial
            // block, so this can be less than inputLen, or zero. An output buffer that is too
            // small raises ShortBufferException, which is wrapped.
            return cipher.update(input, inputOffset, inputLen, output, outputOffset);
        } catch (ShortBufferException e) {
            throw new SecurityException(e);
        }
    }

    /**
     * A JCA Cipher has no reset of its own; doFinal drops buffered input and returns it to the
     * state right after init.
     */
    @Override
    public void reset() {
        try {
            cipher.doFinal();
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            // Only partial input was dropped.
        }
    }

    @Override
    public int doFinal(byte[] output, int outputOffset) throws SecurityException {
        try {
            // Writes out any held bytes. Afterwards the JCA cipher is back in its initialized
            // state with the same key and mode, ready for more input.
            return cipher.doFinal(output, outputOffset);
        } catch (BadPaddingException | IllegalBlockSizeException | ShortBufferException e) {
            throw new SecurityException(e);
        }
    }
}
