/*
 * Adapts BouncyCastle HMAC engines to the com.hierynomus Mac interface and picks HMAC-SHA256 or
 * HMAC-MD5 from a static factory map by name. The constructor resolves the name and builds one
 * engine. A caller keys it with init, feeds data through the update forms, and then doFinal
 * returns the tag.
 */
package app.crypto;

import java.util.HashMap;
import java.util.Map;

import com.hierynomus.protocol.commons.Factory;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class HmacWrapper implements com.hierynomus.security.Mac {

    /**
     * Keys are upper-case to match createMac, which upper-cases the requested name before the
     * lookup.
     */
    public static Map<String, Factory<Mac>> macFactories;

    static {
        macFactories = new HashMap<>();

        macFactories.put("HMACSHA256", new Factory<Mac>() {
            @Override
            public Mac create() {
                return new HMac(new SHA256Digest());
            }
        });

        macFactories.put("HMACMD5", new Factory<Mac>() {
            @Override
            public Mac create() {
                return new HMac(new MD5Digest());
            }
        });
    }

    public final Mac mac;

    public HmacWrapper(String algorithm) {
        Factory<Mac> macFactory = createMac(algorithm);
        mac = macFactory.create();
    }

    @Override
    public byte[] doFinal() {
        // 32 bytes for HMACSHA256, 16 for HMACMD5. BouncyCastle's doFinal also resets the MAC to
        // its keyed state, so the same key can sign the next message without another init.
        byte[] result = new byte[mac.getMacSize()];
        mac.doFinal(result, 0);
        return result;
    }

    public final Factory<Mac> createMac(String algorithm) {
        // Upper-casing makes the lookup case-insensitive: "HmacSHA256" and "hmacsha256" both find
        // HMACSHA256. toUpperCase follows the default locale.
        String macName = algorithm.toUpperCase();
        Factory<Mac> mac = macFactories.get(macName);
        if (mac == null) {
            throw new IllegalArgumentException("No Mac defined for " + algorithm);
        }
        return mac;
    }

    @Override
    public void update(byte input) {
        mac.update(input);
    }

    @Override
    public void update(byte[] input) {
        mac.update(input, 0, input.length);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        mac.update(input, offset, len);
    }

    @Override
    public void init(byte[] key) {
        // Any key length is accepted: HMAC hashes keys longer than the digest's block and pads
        // shorter ones with zeros.
        KeyParameter keyParams = new KeyParameter(key);
        mac.init(keyParams);
    }

    @Override
    public void reset() {
        mac.reset();
    }
}
