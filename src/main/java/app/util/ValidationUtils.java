/*
 * String checks and IPv4 helpers: ASCII character-class tests, detection and masking of key:value
 * account strings, phone-number matching, ANDing dotted IPv4 addresses with a subnet mask, and
 * packing addresses into ints.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.common.utils.StringUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
    public static byte[] zeroBytes = {0};

    public static byte[] percentByte = {'%'};

    public static SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss",
            Locale.CHINA);

    /**
     * 是否只由字母、数字和'-'组成
     */
    public static boolean isAlphanumericDash(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return false;
        }
        int it;
        boolean check = false;
        for (it = 0; it < hex.length(); it++) {
            char value = hex.charAt(it);
            // ASCII only: 97–122 are a–z, 65–90 are A–Z and 48–57 are 0–9. Any other character,
            // non-ASCII letters included, ends the loop with false.
            if ((value >= 97 && value <= 122 || value >= 65 && value <= 90
                    || value == '-' || value >= 48 && value <= 57)) {
                check = true;
            } else {
                check = false;
                break;
            }

        }
        return check;
    }

    /**
     * 将点分IPV4地址转换成单个整数
     */
    public static int ipToInt(String str) {
        try {
            InetAddress inetAddress = InetAddress.getByName(str);
            byte[] bytes = inetAddress.getAddress();
            return bytesToInt(bytes);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 判断字符串是否由数字组成
     */
    public static boolean isDigits(String str) {
        // Null throws NullPointerException; the empty string returns true because no character
        // fails.
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] < '0' || charArray[i] > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是Key：Value 的形式
     */
    public static boolean isKeyValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A string made only of letters, digits and '-' has no colon, so it is rejected early.
        if (isAlphanumericDash(key)) {
            return false;
        }
        int index = 0;
        // The ASCII ':' is preferred, otherwise the full-width '：' is used. If neither is present,
        // index is -1 and substring throws, which the catch turns into false.
        if (key.contains(":")) {
            index = key.indexOf(":");
        } else {
            index = key.indexOf("：");
        }
        try {
            String left = key.substring(0, index);
            String right = key.substring(index + 1);
            // Needs a non-empty left side and more than two digits on the right: "abc:1234" is
            // true, while "abc:12" and ":1234" are false.
            if (left.length() > 0 && isDigits(right) && right.length() > 2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String maskMiddle(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Positions 3 to 6 become '*': "13812345678" gives "138****5678". Shorter text masks
            // only what exists, so "abcde" gives "abc**".
            if (i > 2 && i < 7) {
                builder.append("*");
            } else {
                builder.append(text.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * 保留账号的前4位和最后1位，中间替换为****。
     */

    public static String maskAccount(String key) {
        if (!isKeyValue(key)) {
            return key;
        }
        int index = 0;
        if (key.contains(":")) {
            index = key.indexOf(":");
        } else {
            index = key.indexOf("：");
        }
        String name = key.substring(0, index);
        String pass = key.substring(index + 1);

        // "abcdefg:1234" gives "abcd****g:1234", and a one-letter name gives "a:123" →
        // "a****a:123". The output always uses ASCII ':', even when the input used '：'.
        return name.substring(0, Math.min(4, name.length())) + "****" + name.substring(name.length() - 1)
                + ":" + pass;
    }

    /**
     * 判断是不是以1开头的11位手机号码。
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Compiled on every call. matches() must cover the whole string: "1" followed by exactly
        // ten digits.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 对两个ip地址进行与运算，根据子网掩码获取子网地址。
     *
     * @param ip     类似于 192.168.1.56
     * @param subnet 子网掩码
     * @return 地址与运算后得到的子网地址。
     */
    public static String ipAnd(String ip, String subnet) {
        StringBuffer buffer = new StringBuffer();
        String[] ips = ip.split("\\.");
        String[] nets = subnet.split("\\.");
        for (int i = 0; i < 4; i++) {
            int ip2 = StringUtils.string2Int(ips[i]);
            int subnet2 = StringUtils.string2Int(nets[i]);
            if (i != 3) {
                int result = ip2 & subnet2;
                buffer.append(result);
                buffer.append(".");
            } else {
                int result = ip2 & subnet2;
                buffer.append(result);
            }
        }
        return buffer.toString();
    }

    public static int bytesToInt(byte[] bytes) {
        // Packs the first four bytes big-endian. The masks and the <<24>>>8 on bytes[1] strip
        // Java's sign extension of negative bytes. {192,168,1,56} gives 0xC0A80138, which as an
        // int is -1062731464.
        return bytes[3] & 0xff | bytes[2] << 8 & 0xff00
                | bytes[1] << 24 >>> 8 | bytes[0] << 24;
    }

    public static int ipAndToInt(String ip1, String ip2) {
        String result = ValidationUtils.ipAnd(ip1, ip2);
        return ValidationUtils.ipToInt(result);
    }
}
