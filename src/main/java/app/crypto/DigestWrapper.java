/*
 * Wraps a BouncyCastle digest behind the MessageDigest interface and picks the engine by name from
 * a static factory map holding SHA256 and MD4. Each wrapper owns one engine: update feeds it, and
 * digest finishes it into a new array sized by that engine. BouncyCastle's doFinal leaves the
 * engine reset, ready for the next message.
 */
package app.crypto;

import java.util.HashMap;
import java.util.Map;

import com.hierynomus.protocol.commons.Factory;
import com.hierynomus.security.MessageDigest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class DigestWrapper implements MessageDigest {

    /**
     * Lookup is exact and case-sensitive, so "sha256" or "SHA-256" makes createDigest throw.
     */
    public static Map<String, Factory<Digest>> digestFactories;

    static {
        digestFactories = new HashMap<>();
        digestFactories.put("SHA256", new Factory<Digest>() {
            @Override
            public Digest create() {
                return new SHA256Digest();
            }
        });

        digestFactories.put("MD4", new Factory<Digest>() {
            @Override
            public Digest create() {
                return new MD4Digest();
            }
        });
    }

    public final Digest digest;

    public DigestWrapper(String algorithm) {
        digest = createDigest(algorithm);
    }

    @Override
    public byte[] digest() {
        // Sized by the engine: 32 bytes for SHA256, 16 for MD4.
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    public final Digest createDigest(String algorithm) {
        Factory<Digest> digestFactory = digestFactories.get(algorithm);
        if (digestFactory == null) {
            throw new IllegalArgumentException("No MessageDigest " + algorithm + " defined in BouncyCastle");
        }
        return digestFactory.create();
    }

    @Override
    public void update(byte[] chunk) {
        // Hashes the whole array; a null chunk throws NullPointerException.
        digest.update(chunk, 0, chunk.length);
    }

    @Override
    public void reset() {
        digest.reset();
    }

    @Override
    public int getDigestLength() {
        return digest.getDigestSize();
    }
}
