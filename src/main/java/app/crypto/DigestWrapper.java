package app.crypto;

import java.util.HashMap;
import java.util.Map;

import d4.d_2;
import i4.c_2;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD4Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/**
 * Each instance owns one digest; instances are not meant to be shared between threads.
 */
public class DigestWrapper implements c_2 {

    public static Map<String, d_2<Digest>> digestFactories;

    static {
        digestFactories = new HashMap<>();
        digestFactories.put("SHA256", new d_2<Digest>() {
            @Override
            public Digest create() {
                return new SHA256Digest();
            }
        });

        digestFactories.put("MD4", new d_2<Digest>() {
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

    /**
     * doFinal also resets the digest for reuse. Output is 32 bytes for SHA256 and 16 for MD4.
     */
    @Override
    public byte[] a() {
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    public final Digest createDigest(String algorithm) {
        // Lookup is case-sensitive, unlike the Mac names, so "sha256" throws here.
        d_2<Digest> digestFactory = digestFactories.get(algorithm);
        if (digestFactory == null) {
            throw new IllegalArgumentException("No MessageDigest " + algorithm + " defined in BouncyCastle");
        }
        return digestFactory.create();
    }

    @Override
    public void update(byte[] chunk) {
        digest.update(chunk, 0, chunk.length);
    }
}
