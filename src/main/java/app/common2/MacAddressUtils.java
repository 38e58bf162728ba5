/*
 * Finds a hardware (MAC) address string for the device, choosing a strategy by Android API level
 * and caching the first non-empty result in a shared static field. getMacAddress2 is the entry
 * point: below API 23 it asks WifiManager, at API 23 it reads sysfs files, and from API 24 it uses
 * the interface carrying the first non-loopback IPv4 address, then the first interface with any
 * hardware address, then a fixed placeholder. The helpers format bytes as colon-separated
 * uppercase hex and read files into strings. Most failures are logged and turned into an empty
 * string or null rather than thrown.
 */
package app.common2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.common.utils.LogUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.common.AppInitializer;

public class MacAddressUtils {
	/**
	 * Empty means not yet resolved; once non-empty, getMacAddress2 returns it without querying
	 * again. An empty result below API 24 leaves it empty, so the next call retries.
	 */
	public static String cachedMac = "";

	/**
	 * Returns null for null or empty input, so callers can skip interfaces without an address.
	 * Example: bytes {0x0A, (byte) 0xFF} give "0A:FF", because %X treats a negative byte as
	 * unsigned.
	 */
	public static String formatMacAddress(byte[] mac) {
		if (mac == null || mac.length == 0) {
			return null;
		}
		StringBuilder buf = new StringBuilder();
		for (byte b : mac) {
			buf.append(String.format("%02X:", b));
		}
		// Drops the trailing colon left by the last byte.
		if (buf.length() > 0) {
			buf.deleteCharAt(buf.length() - 1);
		}
		return buf.toString();
	}

	/**
	 * Returns the first non-loopback address whose text has no colon, meaning an IPv4 address, or
	 * null if there is none.
	 */
	public static InetAddress getLocalInetAddress() {
		InetAddress localAddress = null;
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
				while (inetAddressEnumeration.hasMoreElements()) {
					localAddress = inetAddressEnumeration.nextElement();
					if (!localAddress.isLoopbackAddress()
							&& !localAddress.getHostAddress().contains(":")) {
						break;
					} else {
						// Clearing here makes the check below stop only on a real match; otherwise
						// the last address seen on an interface would be returned.
						localAddress = null;
					}
				}
				if (localAddress != null) {
					break;
				}
			}
		} catch (SocketException ex) {
			LogUtils.e("MacUtils", "getLocalInetAddress failure: " + ex.getMessage());
		}
		return localAddress;
	}

	public static String getMacAddress2() {
		if (!TextUtils.isEmpty(cachedMac)) {
			return cachedMac;
		}
		Context context = AppInitializer.getContext();
		if (context == null) {
			return cachedMac;
		}

		// Below 23 uses WifiManager, exactly 23 reads sysfs, and 24 and above walk the network
		// interfaces.
		if (Build.VERSION.SDK_INT < 23) {
			cachedMac = getWifiMacAddress(context);
			// Only the last four characters are logged.
			LogUtils.d("MacUtils", "os version 5.0, mac suffix: " + getMacSuffix(cachedMac));
		} else if (Build.VERSION.SDK_INT < 24) {
			cachedMac = getMacAddressFromSysFs(context);
			LogUtils.d("MacUtils", "os version 6.0, mac suffix: " + getMacSuffix(cachedMac));
		} else {
			cachedMac = getMacFromLocalInetAddress();
			if (!TextUtils.isEmpty(cachedMac)) {
				LogUtils.d("MacUtils", "os1 version 8.0, mac suffix: " + getMacSuffix(cachedMac));
			} else {
				cachedMac = getMachineHardwareAddress();
				if (!TextUtils.isEmpty(cachedMac)) {
					LogUtils.d("MacUtils", "os2 version 8.0, mac(2) suffix: " + getMacSuffix(cachedMac));
				} else {
					// Fall back to the placeholder MAC that Android reports when the real one is hidden
					if (TextUtils.isEmpty(cachedMac)) {
						cachedMac = "02:00:00:00:00:00";
					}
				}
			}
		}
		return cachedMac;
	}

	public static String getMacAddressFromSysFs(Context context) {
		// Not reached from getMacAddress2, which calls this only at API 23; other callers below 23
		// get the WifiManager value first if ACCESS_WIFI_STATE is granted.
		if (Build.VERSION.SDK_INT < 23) {
			String mac = getWifiMacWithPermission(context);
			if (!TextUtils.isEmpty(mac)) {
				return mac;
			}
		}

		String mac7 = "";
		try {
			// Read the first line of the wlan0 address file
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Keeps only the first line of the command's output, trimmed.
			for (String str = ""; str != null; ) {
				str = input.readLine();
				if (str != null) {
					mac7 = str.trim();
					break;
				}
			}
		} catch (Exception e) {
			LogUtils.e("MacUtils", "getMacAddress6 failure: " + e.getMessage() );
		}

		// When wlan0 gave an address, prefer the eth0 address and keep wlan0's if eth0 can't be read
		if (!TextUtils.isEmpty(mac7)) {
			try {
				// 17 is the length of six colon-separated hex pairs, such as "AA:BB:CC:DD:EE:FF";
				// a shorter or unreadable file throws, and the wlan0 value is returned instead.
				return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
			} catch (Exception e) {
				LogUtils.e("MacUtils", "loadFileAsString failure: " + e.getMessage() );
			}
		}
		return mac7;
	}

	public static String getMacFromLocalInetAddress() {
		String mac = "";
		try {
			InetAddress ip = getLocalInetAddress();
			// Any failure, including no IPv4 address (null passed here) or an interface without a
			// hardware address, is caught and gives "".
			byte[] mac8 = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac8.length; i++) {
				if (i != 0) {
					sb.append(':');
				}
				String s = Integer.toHexString(mac8[i] & 0xFF);
				// Adding 0 to the string pads one hex digit, so 0x0A becomes "a", then "0a", then
				// "0A" after upper-casing.
				sb.append(s.length() == 1 ? 0 + s : s);
			}
			mac = sb.toString().toUpperCase();
		} catch (Exception e) {
			LogUtils.e("MacUtils", "getMacAddress8 failure: " + e.getMessage());
		}
		return mac;
	}

	public static String getMachineHardwareAddress() {
		String hardWareAddress = null;
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			LogUtils.e("MacUtils", "getMachineHardwareAddress8 failure: " + e.getMessage());
		}

		// "" when the interfaces couldn't be listed, but null when the loop finds no interface
		// with an address.
		if (interfaces == null) {
			return "";
		}

		while (interfaces.hasMoreElements()) {
			NetworkInterface iF = interfaces.nextElement();
			try {
				hardWareAddress = formatMacAddress(iF.getHardwareAddress());
				if (hardWareAddress == null) {
					continue;
				}
			} catch (SocketException e) {
				LogUtils.e("MacUtils", "getHardwareAddress failure: " + e.getMessage());
				continue;
			}
			// Stops at the first interface that has a hardware address.
			break;
		}

		return hardWareAddress;
	}

	public static String getMacSuffix(String mac) {
		if (TextUtils.isEmpty(mac)) {
			return "null";
		} else {
			// Example: "AA:BB:CC:DD:EE:FF" gives "E:FF"; empty input gives the text "null".
			return mac.length() > 4 ? mac.substring(mac.length() - 4) : mac;
		}
	}

	public static String getWifiMacAddress(Context context) {
		String mac5 = "";
		try {
			WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			mac5 = wifiInfo.getMacAddress();
			// An empty address or the placeholder value triggers a direct scan for wlan0.
			if (TextUtils.isEmpty(mac5) || TextUtils.equals(mac5, "02:00:00:00:00:00")) {
				String macTmp = getWlanMacAddress();
				if (!TextUtils.isEmpty(macTmp)) {
					mac5 = macTmp;
				}
			}
		} catch (Exception e) {
			LogUtils.e("MacUtils", "getWifiMacAddress5 failure: " + e.getMessage());
			mac5 = "";
		}
		return mac5;
	}

	public static String getWifiMacWithPermission(Context context) {
		// Without ACCESS_WIFI_STATE this returns "" instead of querying WifiManager.
		if (hasWifiStatePermission(context)) {
			return getWifiMacAddress(context);
		} else {
			return "";
		}
	}

	/**
	 * Formats the address of each interface that has one but returns only the one named wlan0, or
	 * "" if it is absent.
	 */
	public static String getWlanMacAddress() {
		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
			while (enumeration.hasMoreElements()) {
				NetworkInterface networkInterface = enumeration.nextElement();
				byte[] macBytes = networkInterface.getHardwareAddress();
				if (macBytes != null && macBytes.length != 0) {
					StringBuilder stringBuilder = new StringBuilder();
					for (byte b : macBytes) {
						stringBuilder.append(String.format("%02X:", b));
					}
					if (stringBuilder.length() > 0) {
						stringBuilder.deleteCharAt(stringBuilder.length() - 1);
					}
					String macSerial = stringBuilder.toString();
					if (TextUtils.equals(networkInterface.getName(), "wlan0")) {
						return macSerial;
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.e("MacUtils", "getWlanMacAddress failure: " + e.getMessage() );
		}
		return "";
	}

	public static boolean hasWifiStatePermission(Context context) {
		// Checks the permission for the calling process or, if none, this app.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			LogUtils.d("MacUtils", "access wifi state is enabled");
			return true;
		}
		return false;
	}

	public static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = readStreamToString(reader);
		reader.close();
		return text;
	}

	/**
	 * Reads 4096-character chunks until read returns -1; an empty file gives "".
	 */
	public static String readStreamToString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buf = new char[4096];
		int readCount = reader.read(buf);
		while (readCount >= 0) {
			builder.append(buf, 0, readCount);
			readCount = reader.read(buf);
		}
		return builder.toString();
	}
}
