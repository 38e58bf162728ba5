package app.common2;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.brivatia.vpnmanager.bean.VpnMember;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.util.ValidationUtils;

import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.utils.DataUtils;

/**
 * Checks and reads of the input boxes of the fragment pages (the rules are DataUtils'), and a few
 * helpers the same pages use for member lists, times and files.
 */
public class InputValidator {

    public static String getText(EditText editText) {
        return DataUtils.getEditText(editText);
    }

    public static boolean isEmpty(EditText editText) {
        return DataUtils.isEmpty(editText);
    }

    public static boolean isPhoneValid(EditText editText) {
        return DataUtils.phoneNumberLocalValidate(editText);
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidVpnId(String vpnId) {
        return DataUtils.isVpnID(vpnId);
    }

    /**
     * A device serial number: letters, digits and dashes.
     */
    public static boolean isValidSn(String sn) {
        return !TextUtils.isEmpty(sn) && ValidationUtils.isAlphanumericDash(sn);
    }

    public static boolean isAccountValid(EditText editText) {
        return DataUtils.accountNameLocalValidate(editText);
    }

    /**
     * The account name neither starts nor ends with an underscore.
     */
    public static boolean isAccountEdgeValid(EditText editText) {
        String account = getText(editText);
        return !account.startsWith("_") && !account.endsWith("_");
    }

    /**
     * A login account must not be blank or hold blanks.
     */
    public static boolean isInvalidAccount(String account) {
        return TextUtils.isEmpty(account) || TextUtils.isEmpty(account.trim()) || account.matches(".*\\s.*");
    }

    public static boolean isPasswordFormatValid(EditText editText) {
        return DataUtils.isPasswordValidate(editText);
    }

    public static boolean isPasswordValid(EditText editText, String account) {
        return DataUtils.passwordValidate(editText, account);
    }

    /**
     * "ab****@example.com": the first two characters of the name part stay.
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email) || !email.contains("@")) {
            return email;
        }
        int at = email.indexOf('@');
        String name = email.substring(0, at);
        return (name.length() > 2 ? name.substring(0, 2) : name) + "****" + email.substring(at);
    }

    /**
     * A duration as m:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A remaining time as hh:mm:ss.
     */
    public static String formatRemaining(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * The lowercase hex MD5 of a file's content; "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The members without repeats (same serial number), in their order.
     */
    public static List<HomeMemberBean> filterMembers(List<HomeMemberBean> members) {
        List<HomeMemberBean> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (HomeMemberBean member : members) {
            if (member != null && (TextUtils.isEmpty(member.getSn()) || seen.add(member.getSn()))) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * The members without repeats (same id), in their order.
     */
    public static ArrayList<VpnMember> filterMembers(ArrayList<VpnMember> members) {
        ArrayList<VpnMember> result = new ArrayList<>();
        if (members == null) {
            return result;
        }
        Set<String> seen = new HashSet<>();
        for (VpnMember member : members) {
            if (member != null && (TextUtils.isEmpty(member.getId()) || seen.add(member.getId()))) {
                result.add(member);
            }
        }
        return result;
    }

    /**
     * The members the VPN service sent, as a list to work on (empty when none came).
     */
    public static ArrayList<VpnMember> prepareMembers(ArrayList<VpnMember> members) {
        return filterMembers(members);
    }

    public static List<HomeMemberBean> toMemberList(List<HomeMemberBean> members) {
        return filterMembers(members);
    }
}
