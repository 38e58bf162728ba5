package mvp;

/**
 * What JoinNetworkUI asks of its presenter.
 */
public interface JoinNetworkPresenterContract {
    /**
     * extra is the MD5 of the network password or the answer to its question, or empty.
     */
    void joinNetwork(String networkId, String extra);
}
