/*
 * Maps cipher names to factories that build Cipher objects (com.hierynomus.security) on top of
 * BouncyCastle engines, and each getCipher call returns a new instance that no other caller holds.
 * Two abstract adapters carry init, update, doFinal and reset over to a BouncyCastle stream cipher
 * or buffered block cipher. Each registered entry is an anonymous subclass that only decides how
 * the key bytes become CipherParameters. A caller inits with a mode and key bytes, feeds data
 * through update, then calls doFinal.
 */
package app.crypto;

import com.hierynomus.protocol.commons.Factory;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.SecurityException;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.DESedeParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public class CipherRegistry {
    /**
     * Filled once in the static block. HashMap lookup is exact and case-sensitive, so "rc4" or
     * "DES" finds nothing.
     */
    public static final Map<String, Factory<Cipher>> registry;

    static {
        registry = new HashMap<>();
        // With no padding, the bytes fed in must total a multiple of the 8-byte DES block.
        // Otherwise BufferedBlockCipher's doFinal throws DataLengthException, a runtime exception
        // that passes through unwrapped.
        registry.put("DES/ECB/NoPadding", new Factory<Cipher>() {
            @Override
            public Cipher create() {
                return new BlockCipherWrapper(new BufferedBlockCipher(new DESEngine())) {
                    @Override
                    public CipherParameters createParameters(byte[] key) {
                        return new DESedeParameters(key);
                    }
                };
            }
        });

        // RC4 is a stream cipher, so every output byte comes straight from update and doFinal adds
        // nothing.
        registry.put("RC4", new Factory<Cipher>() {
            @Override
            public Cipher create() {
                return new StreamCipherWrapper(new RC4Engine()) {
                    @Override
                    public CipherParameters createParameters(byte[] key) {
                        return new KeyParameter(key);
                    }
                };
            }
        });
    }

    /**
     * Throws IllegalArgumentException for any name not in registry, null included, since get
     * returns null for it.
     */
    public static Cipher getCipher(String cipherName) {
        Factory<Cipher> cipherFactory = registry.get(cipherName);
        if(cipherFactory == null) {
            throw new IllegalArgumentException("Unknown Cipher " + cipherName);
        }
        return cipherFactory.create();
    }

    /**
     * Adapter for stream engines. Output matches input length in update, and doFinal writes no
     * bytes: it returns 0 after resetting the engine to its keyed start state.
     */
    public static abstract class StreamCipherWrapper implements Cipher {
        public StreamCipher cipher;

        public abstract CipherParameters createParameters(byte[] key);

        public StreamCipherWrapper(StreamCipher cipher) {
            this.cipher = cipher;
        }

        @Override
        public void init(Cipher.CryptMode mode, byte[] iv) {
            // The bytes passed as iv are what createParameters turns into the key. ENCRYPT maps to
            // true and every other mode to false (decrypt).
            cipher.init(mode == Cipher.CryptMode.ENCRYPT, createParameters(iv));
        }

        @Override
        public int update(byte[] ibuf, int ioff, int len, byte[] obuf, int ooff) {
            return cipher.processBytes(ibuf, ioff, len, obuf, ooff);
        }

        @Override
        public int doFinal(byte[] obuf, int ooff) {
            cipher.reset();
            return 0;
        }

        @Override
        public void reset() {
            cipher.reset();
        }
    }

    /**
     * Adapter for block engines. BufferedBlockCipher holds back any partial block, so update can
     * return fewer bytes than len, and the rest only appears in doFinal.
     */
    public static abstract class BlockCipherWrapper implements Cipher {
        public BufferedBlockCipher cipher;

        public BlockCipherWrapper(BufferedBlockCipher cipher) {
            this.cipher = cipher;
        }

        public abstract CipherParameters createParameters(byte[] key);

        /**
         * Only InvalidCipherTextException is rethrown as SecurityException; runtime exceptions from the
         * library pass through unchanged.
         */
        @Override
        public int doFinal(byte[] obuf, int ooff) throws SecurityException {
            try {
                return cipher.doFinal(obuf, ooff);
            } catch (InvalidCipherTextException exp) {
                throw new SecurityException(exp);
            }
        }

        @Override
        public void init(Cipher.CryptMode mode, byte[] iv) {
            cipher.init(mode == Cipher.CryptMode.ENCRYPT, createParameters(iv));
        }

        @Override
        public int update(byte[] ibuf, int ioff, int len, byte[] obuf, int ooff) {
            // Returns the count written to obuf, which is 0 while less than one full block is
            // buffered. obuf from ooff needs room for the whole blocks that the buffered bytes
            // plus len complete.
            return cipher.processBytes(ibuf, ioff, len, obuf, ooff);
        }

        @Override
        public void reset() {
            cipher.reset();
        }
    }


}
