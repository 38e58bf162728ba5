// Stand-in for the small HTTP server library behind smblib's FileServer (rf.*): a response, its
// headers and a body read from a stream.
package rf;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpResponse {
    private int status = 200;
    private String contentType;
    private long contentLength = -1;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private InputStream body;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBody(InputStream body) {
        this.body = body;
    }

    public InputStream getBody() {
        return body;
    }
}
