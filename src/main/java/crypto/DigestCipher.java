/*
 * Derives password-based keys and protects byte data through the SecurityProvider given to the
 * constructor. The password's UTF-16LE bytes are hashed with MD4, and that hash then keys an
 * HMAC-MD5 over the user name and domain. The HMAC, RC4 and blob helpers also work on caller data
 * directly. Each provider lookup happens inside the call that needs it, so no digest, MAC or
 * cipher state is carried between calls.
 */
package crypto;

import app.error.WrappedException;

import com.hierynomus.msdtyp.MsDataTypes;
import com.hierynomus.protocol.commons.buffer.Buffer;
import com.hierynomus.protocol.commons.buffer.Endian;
import com.hierynomus.security.Cipher;
import com.hierynomus.security.Mac;
import com.hierynomus.security.MessageDigest;
import com.hierynomus.security.SecurityException;
import com.hierynomus.security.SecurityProvider;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Credential hashing, HMAC-MD5 and RC4 helpers built on the injected provider. Every
 * SecurityException is rethrown as the unchecked WrappedException.
 */
public class DigestCipher {

    /**
     * Each char becomes two bytes, so "ab" encodes to 4 bytes.
     */
    public static final Charset CHARSET = StandardCharsets.UTF_16LE;

    public final SecurityProvider provider;

    public DigestCipher(Random random, SecurityProvider provider) {
        this.random = random;
        this.provider = provider;
    }

    /**
     * Returns the 16-byte MD4 of the password bytes only.
     */
    public byte[] md4Digest(String password, String userName, String domain) {
        byte[] credentialBytes = toBytes(password);

        try {
            MessageDigest md4Engine = provider.getDigest("MD4");
            md4Engine.update(credentialBytes);
            return md4Engine.digest();
        } catch (SecurityException exception) {
            throw new WrappedException(exception);
        }
    }

    /**
     * The MD4 result is the HMAC key over the uppercased user name followed by the domain, giving
     * 16 bytes. userName must be non-null because toUpperCase runs before the null check in
     * toBytes; a null domain adds no bytes.
     */
    public byte[] sign(String password, String userName, String domain) {
        byte[] digestResult = md4Digest(password, userName, domain);
        byte[] usernameBytes = toBytes(userName.toUpperCase());
        byte[] domainBytes = toBytes(domain);

        byte[] resultBytes = hmacMd5(digestResult, usernameBytes, domainBytes);

        return resultBytes;
    }

    /**
     * first is the RC4 key and second the data. Output length equals second.length because RC4 is
     * a stream cipher. A fresh cipher per call restarts the keystream, so calling again with the
     * same key on the output restores the input.
     */
    public byte[] rc4Encrypt(byte[] first, byte[] second) throws WrappedException {
        Cipher rc4Cipher = newRc4Cipher(first);
        int length = second.length;
        byte[] output = new byte[length];
        byte[] input = second;
        int offset = 0;
        int inputOffset = 0;
        try {
            int inputLen = rc4Cipher.update(input, inputOffset, length, output, offset);
            // doFinal writes any bytes left after the inputLen bytes that update already produced.
            rc4Cipher.doFinal(output, inputLen);
            return output;
        } catch (SecurityException exception) {
            throw new WrappedException(exception);
        }
    }

    public static final byte[] KEY = new byte[]{
            (byte) 0x33, (byte) 0x76, (byte) 0x62, (byte) 0x7B,
            (byte) 0x56, (byte) 0x20, (byte) 0x66, (byte) 0x16
    };

    public final Random random;

    // Builds a blob of version bytes, reserved fields, the current timestamp,
    // an 8-byte random challenge and the given payload.
    public byte[] buildPacket(byte[] payload) {
        // A new random challenge on every call makes two packets differ even when their timestamps
        // match.
        byte[] challenge = new byte[8];
        random.nextBytes(challenge);
        // FILETIME tick count taken from the current time.
        long timestamp = MsDataTypes.nowAsFileTime();
        // A null payload is treated as empty, giving a 32-byte blob.
        if (payload == null) {
            payload = new byte[0];
        }
        // The blob has 28 fixed bytes before the payload and 4 after, so a 10-byte payload yields
        // 42 bytes. Byte order is little-endian.
        Buffer.PlainBuffer blob = new Buffer.PlainBuffer(Endian.LE);
        blob.putByte((byte) 1);
        blob.putByte((byte) 1);
        blob.putUInt16(0);
        blob.putUInt32(0);
        blob.putUInt64(timestamp);
        blob.putRawBytes(challenge);
        blob.putUInt32(0);
        blob.putRawBytes(payload);
        blob.putUInt32(0);

        return blob.getCompactData();
    }

    // Returns the HMAC-MD5 of extra and data, followed by data itself.
    public byte[] appendSignature(byte[] key, byte[] extra, byte[] data) {
        // The key is the HMAC key, and the MAC comes first: 10 bytes of data give 16 + 10 = 26
        // bytes.
        byte[] hmacMd5 = hmacMd5(key, extra, data);
        byte[] signed = new byte[data.length + hmacMd5.length];
        System.arraycopy(hmacMd5, 0, signed, 0, hmacMd5.length);
        System.arraycopy(data, 0, signed, hmacMd5.length, data.length);
        return signed;
    }

    /**
     * Each call gets a new cipher set up for encryption with the key. Do not share it, because
     * RC4's keystream advances with every byte passed through it.
     */
    public final Cipher newRc4Cipher(byte[] key) {
        try {
            Cipher cipher = provider.getCipher("RC4");
            cipher.init(Cipher.CryptMode.ENCRYPT, key);
            return cipher;
        } catch (SecurityException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * A null string maps to an empty array instead of throwing.
     */
    public static byte[] toBytes(String s) {
        return s == null ? new byte[0] : s.getBytes(CHARSET);
    }

    /**
     * The parts are fed in order, so hmacMd5(k, a, b) is the MAC of a followed by b. With no parts
     * it is the MAC of empty input.
     */
    public byte[] hmacMd5(byte[] key, byte[]... parts) {
        try {
            Mac hmacMd5 = provider.getMac("HmacMD5");
            hmacMd5.init(key);
            for (byte[] update : parts) {
                hmacMd5.update(update);
            }
            return hmacMd5.doFinal();
        } catch (SecurityException e) {
            throw new WrappedException(e);
        }
    }
}
