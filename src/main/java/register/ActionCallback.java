/*
 * Receives an int result with a response string, or a reset.
 */
package register;

public interface ActionCallback {
    void onResult(int result, String response);

    void onReset();
}
