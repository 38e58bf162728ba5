// Stand-in for the tun device under Robolectric. VpnService.Builder.establish() gets no interface
// from the framework there, so it opens a file in the temporary directory and hands its descriptor
// back as the tun interface. The Builder's String overloads parse with an Android-only InetAddress
// method that the JVM lacks; they parse the numeric address here and go on to the Builder's own
// InetAddress overloads, which keep the routes, addresses and DNS servers as they are. The DNS
// servers of the interface established last are kept for a test to read, as the system has them.
package nativelib;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.google.common.net.InetAddresses;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    public static volatile List<String> establishedDnsServers = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    private final List<String> dnsServers = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(InetAddresses.forString(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(InetAddresses.forString(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        dnsServers.add(address);
        return builder.addDnsServer(InetAddresses.forString(address));
    }

    @Implementation
    protected ParcelFileDescriptor establish() {
        establishedDnsServers = new ArrayList<>(dnsServers);
        try {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            // Android returns the descriptor of a tun interface, or null when the app is not
            // prepared. This stub never returns null and opens a fresh empty temporary file on
            // each call, so written packets go nowhere.
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
