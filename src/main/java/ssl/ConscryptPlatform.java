/*
 * Provides an SslPlatform backed by Conscrypt. TLS contexts come from an OpenSSLProvider, and
 * sockets created by Conscrypt get their hostname, session tickets and ALPN protocols set through
 * Conscrypt's own API. Sockets that Conscrypt did not create fall back to the SslPlatform
 * behaviour. createIfAvailable is the factory that checks the library before building an instance.
 */
package ssl;

import net.AlpnProtocol;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;
import org.conscrypt.OpenSSLProvider;

public class ConscryptPlatform extends SslPlatform {
    /**
     * Returns null when the Conscrypt classes are missing from the classpath or Conscrypt reports
     * it cannot run, so callers must check for null before using the result.
     */
    public static SslPlatform createIfAvailable() {
        try {
            Class.forName("org.conscrypt.ConscryptEngineSocket");
            if (!Conscrypt.isAvailable()) {
                return null;
            } else {
                // Turns on engine-based sockets globally for Conscrypt before the platform is
                // returned.
                Conscrypt.setUseEngineSocketByDefault(true);
                return new ConscryptPlatform();
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void configureSocket(SSLSocket socket, String hostname, List<AlpnProtocol> protocols) {
        if (Conscrypt.isConscrypt(socket)) {
            // Session tickets and the hostname are set only when a hostname is given, while ALPN
            // protocols are set in both cases.
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(socket, true);
                Conscrypt.setHostname(socket, hostname);
            }

            Conscrypt.setApplicationProtocols(socket, SslPlatform.alpnProtocolNames(protocols).toArray(new String[0]));
        } else {
            super.configureSocket(socket, hostname, protocols);
        }

    }

    @Override
    public SSLContext createSslContext() {
        try {
            // Each call builds a fresh OpenSSLProvider, and a missing TLS algorithm becomes an
            // unchecked IllegalStateException.
            return SSLContext.getInstance("TLS", this.createProvider());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("No TLS provider", e);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        // Reads the negotiated ALPN protocol from Conscrypt sockets and otherwise defers to the
        // base class.
        if (Conscrypt.isConscrypt(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        } else {
            return super.getSelectedProtocol(socket);
        }
    }

    public final Provider createProvider() {
        return new OpenSSLProvider();
    }
}
