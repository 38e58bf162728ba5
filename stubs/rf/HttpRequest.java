// Stand-in for the small HTTP server library behind smblib's FileServer (rf.*): one request read
// from a client connection, answered on it (honouring a byte range set with setRange: 206 and
// Content-Range).
package rf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpRequest {
    private final Socket socket;
    private final String requestLine;
    private final List<Header> headers;
    private long rangeStart;
    private long rangeEnd;
    private boolean hasRange;
    private boolean responded;

    HttpRequest(Socket socket, String requestLine, List<Header> headers) {
        this.socket = socket;
        this.requestLine = requestLine;
        this.headers = headers;
    }

    /** The first line, e.g. "GET /path HTTP/1.1". */
    public String getRequestLine() {
        return requestLine;
    }

    public String getMethod() {
        int space = requestLine.indexOf(' ');
        return space < 0 ? requestLine : requestLine.substring(0, space);
    }

    /** The target of the request line, e.g. "/path". */
    public String getRequestUri() {
        String[] parts = requestLine.trim().split(" ");
        return parts.length > 1 ? parts[1] : "";
    }

    public Header getHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /** The byte range to answer: from start to end (0: to the last byte); total is not used. */
    public void setRange(long start, long end, long total) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.hasRange = start > 0 || end > 0;
    }

    public boolean isResponded() {
        return responded;
    }

    public void sendNotFound() {
        HttpResponse response = new HttpResponse();
        response.setStatus(404);
        response.setContentLength(0);
        try {
            respond(response);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public void respond(HttpResponse response) throws IOException {
        responded = true;
        int status = response.getStatus();
        long length = response.getContentLength();
        long skip = 0;
        long count = length;
        StringBuilder head = new StringBuilder();
        if (hasRange && status == 200 && length > 0 && rangeStart < length) {
            long end = rangeEnd <= 0 || rangeEnd >= length ? length - 1 : rangeEnd;
            skip = rangeStart;
            count = end - rangeStart + 1;
            status = 206;
            head.append("Content-Range: bytes ").append(rangeStart).append('-').append(end).append('/')
                    .append(length).append("\r\n");
        }
        StringBuilder out = new StringBuilder();
        out.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        if (response.getContentType() != null) {
            out.append("Content-Type: ").append(response.getContentType()).append("\r\n");
        }
        if (count >= 0) {
            out.append("Content-Length: ").append(count).append("\r\n");
        }
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            out.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        out.append(head).append("Connection: close\r\n\r\n");
        OutputStream output = socket.getOutputStream();
        output.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream body = response.getBody();
        if (body != null && !"HEAD".equals(getMethod().toUpperCase(Locale.ROOT))) {
            copy(body, output, skip, count);
        }
        output.flush();
    }

    private static void copy(InputStream in, OutputStream out, long skip, long count) throws IOException {
        while (skip > 0) {
            long skipped = in.skip(skip);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            skip -= skipped;
        }
        byte[] buffer = new byte[64 * 1024];
        long left = count < 0 ? Long.MAX_VALUE : count;
        while (left > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            left -= read;
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            default:
                return "Status";
        }
    }
}
