/*
 * Callback that receives a message string to show.
 */
package sellevik;

public interface ErrorMessageCallback {
    void showMessage(String message);
}
