/*
 * Walks the device's network interfaces to read the Wi-Fi hardware address. Every failure becomes
 * an empty string, so callers never need to handle an exception.
 */
package dandelion.com.oray.dandelion.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Addresses of this device's network interfaces.
 */
public class IpV4Utils {

    /**
     * The hardware address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", or "" when it
     * cannot be read.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name is matched without regard to case, and only the first matching
                // interface is used. A device without wlan0 falls through the loop and gets "".
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Java's formatter shows a negative byte as its unsigned value, so 0xAB prints
                    // as "ab" and not as a negative number. Each byte becomes exactly two hex
                    // digits.
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
