/*
 * parse(Uri) checks an otpauth TOTP address and returns its label and raw secret. parse(String)
 * and isDuplicate first pass keys through normalize, so the same key typed with spaces, dashes,
 * trailing padding or lower case compares equal.
 */
package otpuri;

import android.net.Uri;
import android.text.TextUtils;

import com.zhouyou.http.exception.ApiException;

import java.util.List;
import java.util.Locale;

import otp.OtpInfo;

import totp.ParsedUri;

/**
 * Reads tokens from scanned otpauth://totp/label?secret=... addresses and from typed-in keys.
 */
public class OtpUriParser {

    /**
     * The account (the label) and the secret of a scanned address. A code that is not an otpauth
     * TOTP address, or carries no secret, throws.
     */
    public static OtpInfo parse(Uri uri) throws ApiException {
        if (uri == null || !"otpauth".equalsIgnoreCase(uri.getScheme()) || !"totp".equalsIgnoreCase(uri.getHost())) {
            throw new ApiException(new IllegalArgumentException("not an otpauth totp uri: " + uri), -1);
        }
        String secret = uri.getQueryParameter("secret");
        if (TextUtils.isEmpty(secret)) {
            throw new ApiException(new IllegalArgumentException("no secret in " + uri), -1);
        }
        String label = uri.getPath();
        // Only the leading slash is dropped from the path that getPath returns, so /alice becomes
        // alice; an issuer prefix stays in the label.
        if (label != null && label.startsWith("/")) {
            label = label.substring(1);
        }
        return new OtpInfo(label == null ? "" : label, secret);
    }

    /**
     * A typed-in key, without spaces and dashes and in upper case; null for an empty key.
     */
    public static ParsedUri.Params parse(String secret) {
        if (TextUtils.isEmpty(secret)) {
            return null;
        }
        String key = normalize(secret);
        return key.isEmpty() ? null : new ParsedUri.Params(key);
    }

    /**
     * True when one of the tokens already holds this account with this key.
     */
    public static boolean isDuplicate(String user, String secret, List<OtpInfo> tokens) {
        String key = normalize(secret);
        for (OtpInfo token : tokens) {
            // Tokens with a null secret are skipped, and user must match exactly, with null
            // matching only null.
            if (TextUtils.equals(token.getUser(), user) && token.getSecret() != null && normalize(token.getSecret()).equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String secret) {
        // For example, " abcd-efgh== " is trimmed, then loses its dashes and spaces to become
        // abcdefgh==, then loses the trailing = signs, and is upper-cased to ABCDEFGH; Locale.US
        // keeps the upper-casing independent of the device locale.
        return secret.trim().replaceAll("[- ]", "").replaceFirst("=*$", "").toUpperCase(Locale.US);
    }
}
