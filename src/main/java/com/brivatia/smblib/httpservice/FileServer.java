/*
 * Runs a loopback HTTP server on its own thread that streams files from SMB shares. Requests under
 * /smb are turned into smb: urls, and an optional Range header is copied onto the request. The
 * body is then served through jcifs or SMBJ, depending on the type SMBManager reports. For jcifs,
 * one CIFSContext per host is cached in strContexts and reused, with anonymous login tried before
 * guest or password login. The static HTTPPort and callback are shared with the owning service:
 * run binds the first free port from 3333 upward and tells the callback whether the server
 * started.
 */
package com.brivatia.smblib.httpservice;

import android.app.Service;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.fileinformation.FileStandardInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.smblib.Constant;
import com.brivatia.smblib.SMBManager;
import com.brivatia.smblib.inter.ISMBOperateCallback;
import com.brivatia.smblib.smbj.SMBJHelper;
import com.brivatia.smblib.utils.UrlCoderUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import rf.Header;
import rf.HttpRequest;
import rf.HttpRequestListener;
import rf.HttpResponse;
import rf.HttpServer;


public class FileServer extends Thread implements HttpRequestListener {
    public static final String TAG = "FileServer";
    /**
     * Static, and advanced by run whenever a bind fails, so clients should read it after the
     * success callback. A later server starts from the last port used.
     */
    public static int HTTPPort = 3333;
    public static final String CONTENT_EXPORT_URI = "/smb";
    private HttpServer httpServerList;
    private PlayFileService service;
    /**
     * Keyed by host as getHostFromPath returns it. A context is stored only after a test access
     * through it succeeded.
     */
    private Map<String, CIFSContext> strContexts = new HashMap<>();

    public FileServer(PlayFileService playFileService) {
        this.service = playFileService;
    }

    /**
     * Type 1 gives anonymous credentials. Type 2 gives guest credentials when no password is set,
     * and NTLM user/password otherwise. Any other type returns null. A fresh context with
     * SMBManager's properties is built on every call.
     */
    private CIFSContext getConnect(int type) throws CIFSException {
        LogUtils.d(TAG, "create new smbfile");
        BaseContext baseContext = new BaseContext(new PropertyConfiguration(SMBManager.getInstance().getContextProperties()));
        CIFSContext cifsContext = null;
        if (type == 1) {
            LogUtils.d(TAG, "get connect type with anonymous credentials");
            cifsContext = baseContext.withAnonymousCredentials();
        } else if (type == 2) {
            String userName = SMBManager.getInstance().getUserName();
            String pass = SMBManager.getInstance().getPass();
            if (TextUtils.isEmpty(pass)) {
                LogUtils.d(TAG, "get connect type with guest crendentials");
                cifsContext = baseContext.withGuestCrendentials();
            } else {
                LogUtils.d(TAG, "get connect type with credentials");
                cifsContext = baseContext.withCredentials(new NtlmPasswordAuthenticator(userName, pass));
            }
        }
        return cifsContext;
    }

    /**
     * Static, so every FileServer shares it. run reports start success or failure to it, and
     * release clears it.
     */
    public static ISMBOperateCallback callback;

    @Override
    public void httpRequestRecieved(HttpRequest request) {
        String url = request.getRequestLine().trim();
        String path;
        // For a request line such as GET /smb/x HTTP/1.1, the parser's URI is used. For any other
        // line, the text after the first space is taken as the path.
        if (url.endsWith("1.1")){
            path = request.getRequestUri();
        }else {
            path = url.substring(url.indexOf(" ") + 1);
        }
        if (!path.startsWith(CONTENT_EXPORT_URI)) {
            request.sendNotFound();
            return;
        }
        try {
            // Decoding happens only when UrlCoderUtil.hasEncode reports an encoded path. A
            // decoding failure leaves the path as it was.
            path = UrlCoderUtil.hasEncode(path) ? URLDecoder.decode(path, "UTF-8") : path;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (path.length() < 6) return;
        // map the "/smb/" request prefix onto an smb: url
        path = "smb:" + path.substring(5);

        Header rangeHeader = request.getHeader("Range");
        if (rangeHeader != null && !TextUtils.isEmpty(rangeHeader.getValue())) {
            // parseRange returns start, end and total. total stays 0, and end stays 0 when the
            // header gives no end.
            long[] longs = parseRange(rangeHeader.getValue());
            request.setRange(longs[0], longs[1], longs[2]);
        }

        // The backend is chosen on each request, so a change of SMB type in SMBManager applies
        // from the next request.
        if (SMBManager.getInstance().getSMB_TYPE() == Constant.SMBType.SMB_TYPE_JCIFS) {
            createJcifsResponse(request, path);
        } else {
            createSmbjResponse(request, path);
        }


    }

    private void createSmbjResponse(HttpRequest request, String path) {
        try {
            DiskShare diskShare = SMBJHelper.getInstance().getFileDownAndUploadShare(path);
            String share = SMBJHelper.getInstance().getShare(path);
            int index = path.indexOf("/" + share + "/") + 1 + share.length();
            String real = path.substring(index + 1);
            File file = diskShare.openFile(real, EnumSet.of(AccessMask.GENERIC_READ), null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
            try {
                InputStream inputStream = file.getInputStream();
                try {
                    // The length comes from the standard information's end of file, so
                    // Content-Length is always the full file size.
                    long lSize = file.getFileInformation(FileStandardInformation.class).getEndOfFile();
                    String mimeType = getMIMEType(file.getFileName());
                    createResponse(request, inputStream, mimeType, lSize);
                } finally {
                    inputStream.close();
                }
            } finally {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void createJcifsResponse(HttpRequest request, String path) {
        String host = getHostFromPath(path);
        // A request for a host that is not cached closes every cached context first, as long as
        // the cache is non-empty.
        if (strContexts.size() > 0 && !strContexts.containsKey(host)) {
            closeOtherConnects();
        }
        // Starts with anonymous login. getSmbFile escalates to credentials on failure and returns
        // null when every attempt fails, in which case nothing is sent.
        SmbFile smbFile = getSmbFile(1, path);
        if (smbFile == null) return;
        try {
            long length = smbFile.getContentLengthLong();
            String name = smbFile.getName();
            String mimeType = getMIMEType(name);
            try (SmbFileInputStream inputStream = smbFile.openInputStream()) {
                // A length of 0 or less, or a null stream, is answered with 404.
                if (length > 0 && mimeType.length() > 0 && inputStream != null) {
                    createResponse(request, inputStream, mimeType, length);
                } else {
                    request.sendNotFound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The SmbFile is closed after the stream, whether or not the response succeeded.
            smbFile.close();
        }
    }

    private void closeOtherConnects() {
        // Each non-null context is closed. A close failure is printed and the loop moves on to the
        // next host.
        for (Map.Entry<String, CIFSContext> stringCIFSContextEntry : strContexts.entrySet()) {
            CIFSContext cifsContext = stringCIFSContextEntry.getValue();
            if (cifsContext == null) continue;
            try {
                cifsContext.close();
            } catch (CIFSException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always answers 200 with the full length and advertises byte ranges; any range was set on the
     * request beforehand. The stream is closed once respond returns.
     */
    private void createResponse(HttpRequest request, InputStream inputStream, String mimeType, long length) throws IOException {
        HttpResponse response = new HttpResponse();
        response.setStatus(200);
        response.setContentType(mimeType);
        response.setContentLength(length);
        response.addHeader("Accept-Ranges", "bytes");
        response.setBody(inputStream);
        request.respond(response);
        inputStream.close();
    }

    private String getHostFromPath(String path) {
        String substring = path.replace("smb://", "");
        int index = substring.indexOf("/");
        return substring.substring(0, index);
    }

    private SmbFile getSmbFile(int type, String path) {
        try {
            SmbFile smbFile;
            CIFSContext cifsContext;
            String host = getHostFromPath(path);
            // A cached context for the host is reused. Otherwise a new one of the given type is
            // built.
            if (strContexts.containsKey(host) && strContexts.get(host) != null) {
                cifsContext = strContexts.get(host);
                smbFile = new SmbFile(path, cifsContext);
            } else {
                cifsContext = getConnect(type);
                smbFile = new SmbFile(path, cifsContext);
            }
            // exists() forces a round trip, so login or network errors surface here, before the
            // context is cached under the host.
            boolean test = smbFile.exists();
            strContexts.put(host, cifsContext);
            return smbFile;
        } catch (Exception e) {
            LogUtils.e(TAG, "get smb file failure for " + e.getMessage());
            String host = getHostFromPath(path);
            // drop a stale cached context and retry, then fall back from anonymous to credentials
            if (strContexts.containsKey(host) && strContexts.get(host) != null) {
                // Removing the entry first means the retry builds a new context of the same type.
                // The recursion ends because the host is no longer cached.
                strContexts.remove(host);
                return getSmbFile(type, path);
            }
            // A failed anonymous attempt is retried once with type 2. A failed type 2 attempt ends
            // in null.
            if (type == 1) {
                return getSmbFile(2, path);
            }
        }
        return null;
    }

    private long[] parseRange(String rangeHeader) {
        // The header is lower-cased first, so BYTES= is accepted. Input without the bytes= prefix
        // or a '-' yields all zeros.
        rangeHeader = rangeHeader.toLowerCase();
        long start = 0;
        long end = 0;
        long total = 0;
        long[] result = {start, end, total};
        if (rangeHeader.length() <= 0) return result;
        if (!rangeHeader.startsWith("bytes=")) return result;
        rangeHeader = rangeHeader.replace("bytes=", "").trim();
        if (!rangeHeader.contains("-")) return result;
        String[] s = null;
        s = rangeHeader.split("-");
        if (s == null || s.length == 0) return result;
        // bytes=-500 splits into an empty first part and 500, so only end is set. bytes=100-
        // splits into just 100 because split drops trailing empty parts, so only start is set.
        // bytes=0-99 sets both values.
        if (rangeHeader.startsWith("-")) {
            end = Long.parseLong(s[1]);
        } else if (rangeHeader.endsWith("-")) {
            start = Long.parseLong(s[0]);
        } else {
            start = Long.parseLong(s[0]);
            end = Long.parseLong(s[1]);
        }
        result[0] = start;
        result[1] = end;
        return result;
    }

    private String getMIMEType(String path) {
        int iLast = path.lastIndexOf(".");
        if (iLast < 0) return "*/*";
        String strHousewife = path.substring(iLast + 1).toLowerCase(Locale.CHINA);
        if (strHousewife.equals("")) {
            return "*/*";
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(strHousewife);
            return type != null ? type : "*/*";
        }
    }


    @Override
    public void run() {
        if (httpServerList == null) {
            try {
                InetAddress[] inetAddresses = new InetAddress[1];
                inetAddresses[0] = InetAddress.getByName("127.0.0.1");
                httpServerList = new HttpServer(inetAddresses, HTTPPort);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        HttpServer httpServer = getHttpServerList();
        int count = 0;
        // Each failed bind moves on to the next port. After 101 failures the callback gets a
        // failure, the owning service stops itself, and the thread ends.
        while (!httpServer.bind(HTTPPort)) {
            count++;
            if (count > 100) {
                LogUtils.e(TAG, "stop bind port for retry count = " + count);
                if (callback != null) callback.onOperateFailure("open file server failure !!");
                if (service != null) {
                    service.stopSelf();
                    service = null;
                }
                return;
            }
            HTTPPort++;
        }
        LogUtils.d(TAG, "open port = " + HTTPPort);
        // The listener is registered before the server starts accepting requests.
        httpServer.addListener(this);
        // 开始监听
        httpServer.start();
        // Success is reported only after start, when HTTPPort holds the bound port.
        if (callback != null) {
            callback.onOperateSuccess();
        }
    }

    public HttpServer getHttpServerList() {
        return httpServerList;
    }

    /**
     * Called from PlayFileService.onDestroy. It stops, closes and clears the server, interrupts
     * this thread, and drops the static callback, so a new server needs a new callback.
     */
    public void release() {
        getHttpServerList().stop();
        getHttpServerList().close();
        getHttpServerList().clear();
        interrupt();
        callback = null;
    }
}
