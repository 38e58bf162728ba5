/*
 * Provides network helpers: IPv4 netmask and subnet arithmetic, DNS resolution that prefers IPv4,
 * a blocking TCP connect with a timeout, URL-to-host/port parsing, and RxJava Flowable probes.
 * checkTcp and checkHttp chain the steps: resolveHostObservable resolves the host immediately when
 * called, and flatMap then passes the resolved IP and the UriInfo port to a connect step. The two
 * chains report failure differently: a failed resolve is an ApiException with code 1; the TCP path
 * then emits false, while the create-based path errors with code 2. isSameNetwork combines
 * networkAddr with getIpAddressList to test a target against every active local IPv4 interface.
 */
package app.common2;

import android.net.Uri;
import android.text.TextUtils;

import com.brivatia.common.utils.CloseUtils;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StringUtils;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableEmitter;
import io.reactivex.Flowable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetworkUtils {
    public static final String TAG = "e1";

    /**
     * Mutable host/port pair built by parseUrl and read by checkTcp and checkHttp.
     */
    public static class UriInfo {
        public String host;
        public int port;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        @Override
        public String toString() {
            return "UriInfo{" +
                    "host='" + host + '\'' +
                    ", port=" + port +
                    '}';
        }
    }

    /**
     * Dotted IPv4 address with its dotted netmask, one per interface address found by
     * getIpAddressList.
     */
    public static class IpInfo {
        public String ipAddr;
        public String mask;

        public IpInfo(String ipAddr, String mask) {
            this.ipAddr = ipAddr;
            this.mask = mask;
        }

        public String getIpAddr() {
            return ipAddr;
        }

        public String getMask() {
            return mask;
        }

        @Override
        public String toString() {
            return "IPInfo{" +
                    "ipAddr='" + ipAddr + '\'' +
                    ", mask='" + mask + '\'' +
                    '}';
        }
    }


    // Converts a network prefix length into a dotted IPv4 netmask
    public static String prefixToMask(int prefixLength) {
        // Left-shifting all ones leaves prefixLength high bits set; for 24 the shift is 8, giving
        // 0xFFFFFF00.
        int mask = 0xffffffff << (32 - prefixLength);
        int value = mask;

        int[] bytes = new int[]{
                0, 0, 0, 0
        };

        // Takes the lowest byte first and fills the array from the end, so bytes[0] holds the most
        // significant octet; 0xFFFFFF00 becomes 255, 255, 255, 0.
        for (int i = 0; i < 4; i++) {
            bytes[3 - i] = (value >> (i * 8)) & 0xff;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(bytes[0]);

        for (int i = 1; i < 4; i++) {
            sb.append(".");
            sb.append(bytes[i]);
        }

        return sb.toString();
    }

    public static String resolveHost(String host) {
        String ip = "";
        try {
            // Returns the first IPv4 (4-byte) address. If there is none, it falls back to the
            // first address of any family. On any lookup exception it returns the empty string,
            // which resolveHostObservable turns into an error.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress addr : addresses) {
                if (addr.getAddress().length != 4) {
                    continue;
                }
                ip = addr.getHostAddress();
                break;
            }
            if (TextUtils.isEmpty(ip)) {
                ip = InetAddress.getByName(host).getHostAddress();
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "dumpDns failure: " + e.getMessage());
        }
        return ip;
    }

    public static boolean tcpConnect(String host, int port) {
        Socket socket = null;
        try {
            InetSocketAddress address = new InetSocketAddress(host, port);
            socket = new Socket();
            // Blocks for up to 5000 ms. A refusal or timeout throws and yields false, and the
            // finally block closes the socket on every path.
            socket.connect(address, 5000);
            return socket.isConnected();
        } catch (Exception e) {
            LogUtils.e(TAG, "dumpTcpConnect>>> fail" + e.getMessage());
            return false;
        } finally {
            CloseUtils.closeQuietly(socket);
        }
    }

    public static Flowable<Boolean> checkTcp(UriInfo uriInfo) {
        // The DNS lookup runs synchronously on the calling thread when this method is invoked, not
        // on subscription. The connect runs inside flatMap when the IP is emitted.
        return resolveHostObservable(uriInfo.getHost())
                .flatMap(s -> tcpConnectAfterResolve(uriInfo, s));
    }

    public static Flowable<Boolean> checkHttp(UriInfo uriInfo) {
        return resolveHostObservable(uriInfo.getHost())
                .flatMap(s -> httpConnectAfterResolve(uriInfo, s));
    }

    public static List<IpInfo> getIpAddressList() {
        List<IpInfo> ipInfos = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                // Down interfaces are skipped. A SocketException ends the scan, and the addresses
                // gathered so far are still returned.
                if (!ni.isUp()) {
                    continue;
                }
                for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                    // Only IPv4 entries are kept, because prefixToMask and networkAddr handle only
                    // four octets.
                    if (ia.getAddress() instanceof Inet4Address) {
                        String mask = prefixToMask(ia.getNetworkPrefixLength());
                        ipInfos.add(new IpInfo(ia.getAddress().getHostAddress(), mask));
                        LogUtils.d(TAG, "ip>>>>>" + ia.getAddress().getHostAddress() + "mask" + mask);
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.e(TAG, "getIpAddrMask failure: " + e.getMessage());
        }
        return ipInfos;
    }


    public static String networkAddr(String ip, String netmask) {
        StringBuilder sb = new StringBuilder();
        try {

            // Returns an empty string unless both inputs are present and both split into exactly
            // four parts.
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(netmask)) {
                String[] ops = ip.split("\\.");
                String[] mask = netmask.split("\\.");
                if (ops.length == mask.length && ops.length == 4) {
                    for (int i = 0; i < ops.length; i++) {
                        sb.append(StringUtils.string2Int(ops[i]) & StringUtils.string2Int(mask[i]));
                        if (i != ops.length - 1) {
                            sb.append(".");
                        }
                    }

                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, "getNetWorkAddr fail" + e.getMessage());
        }
        return sb.toString();

    }


    public static boolean isSameNetwork(String ip, String netmask) {

        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(netmask)) {
            String srcNetWorkAddr = networkAddr(ip, netmask);
            LogUtils.d(TAG, "srcNetWorkAddr value = " + srcNetWorkAddr);
            if (TextUtils.isEmpty(srcNetWorkAddr)) {
                return false;
            }

            List<IpInfo> ipAddressList = getIpAddressList();//所有地址
            LogUtils.i(TAG, "alladdressInfo size = " + ipAddressList.size());
            if (ipAddressList.size() > 0) {

                for (IpInfo iPAddressInfo : ipAddressList) {
                    String addrIp = iPAddressInfo.getIpAddr();
                    String addrMask = iPAddressInfo.getMask();
                    String targetNetWorkAddr = networkAddr(addrIp, addrMask);

                    if (srcNetWorkAddr.equals(targetNetWorkAddr)) {
                        LogUtils.d(TAG, "targetNetwork value = " + targetNetWorkAddr);
                        return true;
                    }
                }

            }

        }
        return false;
    }


    public static void subscribeTcpConnect(String host, int port, FlowableEmitter<Boolean> emitter)
            throws Exception {
        // The probe blocks. Checking cancellation afterwards avoids emitting to a subscriber that
        // has already disposed.
        boolean connected = UdpHolePuncher.probeConnect(host, port);
        if (emitter.isCancelled()) {
            return;
        }
        if (connected) {
            emitter.onNext(true);
            emitter.onComplete();
        } else {
            // Code 2 marks a connect failure, distinct from the code 1 used when resolution fails.
            emitter.onError(new ApiException(new Throwable("DUMP_EXCEPTION"),
                    2));
        }
    }

    public static Flowable<String> resolveHostObservable(String host) {
        // Resolution happens eagerly here, so the returned Flowable only replays the stored result
        // or error.
        String ip = resolveHost(host);
        Flowable<String> observable;
        if (!TextUtils.isEmpty(ip)) {
            observable = Flowable.just(ip);
        } else {
            observable = Flowable.error(new ApiException(new Throwable("DUMP_EXCEPTION"),
                    1));
        }
        return observable;
    }

    public static Flowable<Boolean> tcpConnectObservable(String ip, int port) {
        Flowable<Boolean> observable;
        // Connects while the Flowable is being built. Failure is emitted as false rather than as
        // an error.
        boolean isOpened = tcpConnect(ip, port);
        if (isOpened) {
            observable = Flowable.just(true);
        } else {
            observable = Flowable.just(false);
        }
        return observable;
    }

    public static UriInfo parseUrl(String url) {
        boolean isHttp = false;
        boolean isHttps = false;

        if (!TextUtils.isEmpty(url)) {
            isHttps = url.startsWith("https://");
            isHttp = url.startsWith("http://");

        }

        if (!(isHttp || isHttps)) {
            url = "http://" + url;
        }


        Uri uri = Uri.parse(url);

        int port = uri.getPort();
        // Uri.getPort returns -1 when no port is given, so it falls back to 443 for https and 80
        // otherwise.
        if (port <= 0) {
            port = isHttps ? 443 : 80;
        }

        String host = uri.getHost();

        UriInfo uriInfo = new UriInfo();
        uriInfo.setHost(host);
        uriInfo.setPort(port);

        LogUtils.d(TAG, "parse url" + url + "result" + uriInfo);

        return uriInfo;
    }

    public static Flowable<Boolean> tcpConnectAfterResolve(UriInfo uriInfo, String ip)
            throws Exception {
        Flowable<Boolean> observable;
        observable = tcpConnectObservable(ip, uriInfo.getPort());
        return observable;
    }


    public static Flowable<Boolean> httpConnectAfterResolve(UriInfo uriInfo, String ip)
            throws Exception {
        Flowable<Boolean> observable;
        observable = httpConnectObservable(ip, uriInfo.getPort());
        return observable;
    }

    public static Flowable<Boolean> httpConnectObservable(String ip, int port) {
        // Unlike tcpConnectObservable, the connect is deferred until subscription and runs through
        // subscribeTcpConnect. BUFFER is harmless here because at most one value is emitted.
        return Flowable.create(emitter -> subscribeTcpConnect(ip, port, emitter),
                BackpressureStrategy.BUFFER);
    }
}
