/*
 * Gathers stateless static helpers in two groups. The input checks read text from EditText fields
 * and match it against fixed patterns. The byte and address helpers pack and unpack the integers
 * and IPv4 addresses carried in VPN packets. None of the methods keep state, so they can be called
 * from any thread.
 */
package dandelion.com.oray.dandelion.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import app.util.ValidationUtils;

/**
 * Input checks of the account pages and the byte and address conversions of the VPN packets.
 * The plain int and short conversions are little-endian (low byte first); the *BigEndian ones
 * are network order. Int IPv4 addresses hold the first octet in the top byte.
 */
public class DataUtils {

    /**
     * The alphabet for the random strings has 62 letters and digits, and every position in a
     * string is picked uniformly from it.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Pattern ACCOUNT_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,23}$");
    private static final Pattern VPN_ID = Pattern.compile("^\\d+$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    // ---------------------------------------------------------------- input

    public static String getEditText(EditText editText) {
        // A null field reads as "", and surrounding blanks are dropped, so a field holding only
        // spaces counts as empty in isEmpty.
        return editText == null ? "" : editText.getText().toString().trim();
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(getEditText(editText));
    }

    public static boolean phoneNumberLocalValidate(EditText editText) {
        return phoneNumberLocalValidate(getEditText(editText));
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean phoneNumberLocalValidate(String phone) {
        return ValidationUtils.isPhoneNumber(phone);
    }

    public static boolean isVpnID(String vpnId) {
        // Only ASCII digits pass, with no sign and any length, so "0012" is accepted and "" or
        // null is not.
        return !TextUtils.isEmpty(vpnId) && VPN_ID.matcher(vpnId).matches();
    }

    /**
     * A new account name: a letter, then letters, digits or underscores, 4 to 24 in all.
     */
    public static boolean accountNameLocalValidate(EditText editText) {
        return ACCOUNT_NAME.matcher(getEditText(editText)).matches();
    }

    /**
     * 6 to 16 characters without blanks.
     */
    public static boolean isPasswordValidate(EditText editText) {
        // The password is read untrimmed, unlike getEditText, so a leading or trailing blank makes
        // it fail instead of being removed.
        String password = editText.getText().toString();
        return password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX
                && !password.matches(".*\\s.*");
    }

    /**
     * A valid password that is not the account itself.
     */
    public static boolean passwordValidate(EditText editText, String account) {
        // The account is compared exactly, so a password that differs from the account only in
        // case passes.
        return isPasswordValidate(editText) && !editText.getText().toString().equals(account);
    }

    public static boolean isValidateIP(String ip) {
        return !TextUtils.isEmpty(ip) && IPV4.matcher(ip).matches();
    }

    public static String createRandomString() {
        // Builds 16 characters from the 62-letter alphabet above, drawn from SecureRandom.
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- bytes

    public static byte[] intToByteArray(int value) {
        // Puts the low byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}. byteArrayToInt
        // reverses this.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] intToByteArrayBigEndian(int value) {
        // Puts the high byte first: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
        // byteArrayToIntBigEndian reverses this.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] shortToByteArrayBigEndian(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static int byteArrayToInt(byte[] bytes, int offset) {
        // Each byte is masked with 0xff so that its sign does not spread into the higher bits. For
        // example, {0xff, 0, 0, 0} gives 255, not -1. The four bytes from offset must exist, or
        // the array access throws.
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }

    public static int byteArrayToIntBigEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | (bytes[offset + 3] & 0xff);
    }

    public static short byteArrayToShort(byte[] bytes, int offset) {
        // The cast back to short keeps the sign of the top bit: {0x00, 0x80} gives 0x8000, which
        // is -32768.
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
    }

    public static short byteArrayToShortBigEndian(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) << 8 | (bytes[offset + 1] & 0xff));
    }

    public static byte[] byteMerger(byte[] first, byte[] second) {
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * First sums the lengths so the result is allocated once. The arrays are then copied in the
     * order given, and calling with no arrays gives an empty array.
     */
    public static byte[] mergerAllByte(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] merged = new byte[length];
        int position = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, merged, position, array.length);
            position += array.length;
        }
        return merged;
    }

    // ---------------------------------------------------------------- addresses

    public static int ip2Int(String ip) {
        String[] parts = ip.trim().split("\\.");
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The mask keeps only the low 8 bits of each part. No range check is made here, so
            // isValidateIP should be used first when the text is user input.
            value = value << 8 | (Integer.parseInt(parts[i]) & 0xff);
        }
        return value;
    }

    /**
     * The network address of a LAN as an int.
     */
    public static int lanIP2Int(String ip, String mask) {
        return ip2Int(ip) & ip2Int(mask);
    }
}
