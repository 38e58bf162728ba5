// Stand-in for the small HTTP server library behind smblib's FileServer (rf.*): receives each
// request the server reads.
package rf;

public interface HttpRequestListener {
    void httpRequestRecieved(HttpRequest request);
}
