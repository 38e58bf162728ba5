// Stand-in for the P2P clipboard and file library (mobilesdk.*): a Client's settings.
package mobilesdk;

public class ClientConfig {
    long serverPort = 9899L;
    long maxHistory = 20L;
    long minIntervalMs = 1000L;
    long httpTimeoutMs = 5000L;

    public void setServerPort(long serverPort) {
        this.serverPort = serverPort;
    }

    /** How many clipboard entries and how many file history entries are kept (each). */
    public void setMaxHistory(long maxHistory) {
        this.maxHistory = maxHistory;
    }

    /** The same clipboard content is not sent again within this time. */
    public void setMinIntervalMs(long minIntervalMs) {
        this.minIntervalMs = minIntervalMs;
    }

    public void setHTTPTimeoutMs(long httpTimeoutMs) {
        this.httpTimeoutMs = httpTimeoutMs;
    }
}
