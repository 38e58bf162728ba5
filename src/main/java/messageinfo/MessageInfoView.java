package messageinfo;

/**
 * Contract of MessageInfoUI; it declares no methods, the page reads the message store itself.
 */
public interface MessageInfoView {
}
