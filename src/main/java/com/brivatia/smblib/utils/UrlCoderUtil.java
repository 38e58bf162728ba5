/*
 * A single regex check that decides whether a path still carries percent escapes.
 */
package com.brivatia.smblib.utils;

import java.util.regex.Pattern;

/**
 * Tells percent-encoded request paths from plain ones.
 */
public class UrlCoderUtil {

    /**
     * Compiled once and shared; a lone "%" or "%2" does not match, because two hex digits must
     * follow.
     */
    private static final Pattern ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");

    /**
     * True when the text holds at least one %XX escape, e.g. "/smb/10.0.0.2/a%20b.mp4".
     */
    public static boolean hasEncode(String text) {
        return text != null && ENCODED.matcher(text).find();
    }
}
