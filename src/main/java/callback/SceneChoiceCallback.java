/*
 * A single-method callback that runs once the scene choice page closes.
 */
package callback;

/**
 * Told when the user has left the scene choice page, by choosing or by cancelling.
 */
public interface SceneChoiceCallback {
    void onChosen();
}
