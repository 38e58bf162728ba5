/*
 * Encrypts a UTF-8 string with an RSA public key given as text, and returns the result as Base64
 * without line breaks.
 */
package com.brivatia.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key (Base64 X.509, with or without PEM lines).
 */
public class RSAUtils {

    public static String encryptByPublic(String data, String publicKey) throws Exception {
        // The PEM header, footer and all whitespace are stripped, so bare Base64 and full PEM text
        // decode to the same key bytes.
        String key = publicKey.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
        PublicKey rsaKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsaKey);
        // PKCS#1 padding limits one call to the key size in bytes minus 11: a 2048-bit key takes
        // at most 245 bytes of input, and longer data makes doFinal throw.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
