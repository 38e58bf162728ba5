package crypto2;

import crypto.Cipher2;
import crypto.CryptoException;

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
 * Adapts a JCA Cipher to Cipher2 and rethrows every checked JCA exception as CryptoException.
 */
public class CipherWrapper implements Cipher2 {
    public Cipher cipher;

    /**
     * An explicit Provider wins over a provider name, and the platform default is used only when
     * both are null.
     */
    public CipherWrapper(String transformation, Provider provider, String providerName) throws CryptoException {
        try {
            if (provider != null) {
                cipher = Cipher.getInstance(transformation, provider);
            } else if (providerName != null) {
                cipher = Cipher.getInstance(transformation, providerName);
            } else {
                cipher = Cipher.getInstance(transformation);
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | NoSuchProviderException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public void init(CipherMode cipherMode, byte[] key) throws CryptoException {
        try {
            // Any mode other than DECRYPT, including null, initialises the cipher for encryption.
            if (CipherMode.DECRYPT == cipherMode) {
                // The key algorithm is the text before the first slash of the transformation, so
                // "AES/CBC/PKCS5Padding" gives "AES".
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, cipher.getAlgorithm().split("/")[0]));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, cipher.getAlgorithm().split("/")[0]));
            }
        } catch (InvalidKeyException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws CryptoException {
        try {
            return cipher.update(input, inputOffset, inputLen, output, outputOffset);
        } catch (ShortBufferException e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public int doFinal(byte[] output, int outputOffset) throws CryptoException {
        try {
            return cipher.doFinal(output, outputOffset);
        } catch (BadPaddingException | IllegalBlockSizeException | ShortBufferException e) {
            throw new CryptoException(e);
        }
    }
}
