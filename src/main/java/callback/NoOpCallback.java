package callback;

import listener.Callback2;

/**
 * A Callback2 that ignores every event, for callers that must pass a callback but want no
 * reaction.
 */
public class NoOpCallback implements Callback2 {

    @Override
    public void onStart() {
        // No operation
    }

    @Override
    public void onStop() {
        // No operation
    }

    @Override
    public void onError(String errorMsg) {
        // No operation
    }

    @Override
    public void onCancel() {
        // No operation
    }

    @Override
    public void onResult(String result) {
        // No operation
    }
}
