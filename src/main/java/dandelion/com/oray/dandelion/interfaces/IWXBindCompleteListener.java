/*
 * Single no-argument callback, onWXBindComplete, signalling that a bind finished.
 */
package dandelion.com.oray.dandelion.interfaces;

public interface IWXBindCompleteListener {

    void onWXBindComplete();

}
