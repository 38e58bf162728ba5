/*
 * Encrypts and decrypts strings with an AES-256 GCM key kept in the Android Keystore under a fixed
 * alias and created on first use. encrypt stores the IV followed by the ciphertext as one Base64
 * string without line breaks, and decrypt splits that back using a 12-byte IV and a 128-bit tag.
 * Both return their input unchanged when it is null or empty, when no key can be obtained, or when
 * any exception occurs.
 */
package app.codec;

import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import com.brivatia.common.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class KeystoreCipher {
    public static SecretKey getOrCreateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with null reads the Keystore without a password. An existing entry is
            // reused, so earlier ciphertext stays readable.
            keyStore.load(null);
            if (keyStore.containsAlias("dynamic_token_db_secret_key")) {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry("dynamic_token_db_secret_key", null);
                if (entry != null) {
                    return entry.getSecretKey();
                }
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Purpose 3 allows both encryption and decryption, and the key is limited to GCM with
            // no padding.
            keyGenerator.init(new KeyGenParameterSpec.Builder("dynamic_token_db_secret_key", 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256).build());
            return keyGenerator.generateKey();
        } catch (Exception e) {
            LogUtils.e("CryptoUtils", "获取 AndroidKeyStore 密钥失败: " + e.getMessage());
            // Any failure yields null, which encrypt and decrypt treat as having no key.
            return null;
        }
    }

    public static String encrypt(String originalText) {
        if (originalText == null || originalText.isEmpty()) {
            return originalText;
        }
        try {
            SecretKey secretKey = getOrCreateKey();
            if (secretKey == null) {
                LogUtils.e("CryptoUtils", "加密失败：无法获取密钥");
                return originalText;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is encrypt. No IV is passed, so the provider generates one, and it is read
            // back on the next line.
            cipher.init(1, secretKey);
            byte[] iv = cipher.getIV();
            byte[] encryptedBytes = cipher.doFinal(originalText.getBytes(StandardCharsets.UTF_8));
            byte[] combined = new byte[(iv.length + encryptedBytes.length)];
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encryptedBytes, 0, combined, iv.length, encryptedBytes.length);
            return Base64.encodeToString(combined, 2);
        } catch (Exception e) {
            LogUtils.e("CryptoUtils", "加密文本时发生异常: " + e.getMessage());
            return originalText;
        }
    }

    public static String decrypt(String originalText) {
        if (originalText == null || originalText.isEmpty()) {
            return originalText;
        }
        try {
            byte[] combined = Base64.decode(originalText, 2);
            // Input shorter than the IV is returned as is.
            if (combined.length < 12) {
                return originalText;
            }
            byte[] iv = new byte[12];
            System.arraycopy(combined, 0, iv, 0, 12);
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            byte[] encryptedBytes = new byte[(combined.length - 12)];
            System.arraycopy(combined, 12, encryptedBytes, 0, encryptedBytes.length);
            SecretKey secretKey = getOrCreateKey();
            if (secretKey == null) {
                return originalText;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(2, secretKey, spec);
            return new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("CryptoUtils", "解密异常尝试使用原字符串进行静默迁移: " + e.getMessage());
            // A value that is not Base64 or that fails GCM authentication comes back unchanged, so
            // text that was never encrypted passes through as is.
            return originalText;
        }
    }
}
