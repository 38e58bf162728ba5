// Stand-in for the small HTTP server library behind smblib's FileServer (rf.*, CyberGarage's
// HTTPServerList, not served): listens on the given addresses and hands each request to the
// listeners; one thread per connection, one request per connection.
package rf;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpServer {
    private final InetAddress[] addresses;
    private final List<ServerSocket> sockets = new ArrayList<>();
    private final List<Thread> acceptThreads = new ArrayList<>();
    private final List<HttpRequestListener> listeners = new CopyOnWriteArrayList<>();

    public HttpServer(InetAddress[] addresses, int port) {
        this.addresses = addresses;
    }

    /** Opens the port on every address; false when it cannot be had. */
    public synchronized boolean bind(int port) {
        close();
        try {
            for (InetAddress address : addresses) {
                ServerSocket socket = new ServerSocket();
                socket.setReuseAddress(true);
                sockets.add(socket);
                socket.bind(new InetSocketAddress(address, port));
            }
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    public void addListener(HttpRequestListener listener) {
        listeners.add(listener);
    }

    public synchronized void start() {
        for (ServerSocket socket : sockets) {
            Thread thread = new Thread(() -> acceptLoop(socket), "HttpServer-" + socket.getLocalPort());
            thread.setDaemon(true);
            acceptThreads.add(thread);
            thread.start();
        }
    }

    public synchronized void stop() {
        for (Thread thread : acceptThreads) {
            thread.interrupt();
        }
        acceptThreads.clear();
    }

    public synchronized void close() {
        for (ServerSocket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        sockets.clear();
    }

    public void clear() {
        listeners.clear();
    }

    private void acceptLoop(ServerSocket serverSocket) {
        while (!serverSocket.isClosed() && !Thread.currentThread().isInterrupted()) {
            try {
                Socket client = serverSocket.accept();
                Thread handler = new Thread(() -> handle(client), "HttpServer-client");
                handler.setDaemon(true);
                handler.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            List<Header> headers = new ArrayList<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.add(new Header(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                }
            }
            HttpRequest request = new HttpRequest(socket, requestLine, headers);
            for (HttpRequestListener listener : listeners) {
                listener.httpRequestRecieved(request);
                if (request.isResponded()) {
                    break;
                }
            }
            if (!request.isResponded()) {
                request.sendNotFound();
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }
}
