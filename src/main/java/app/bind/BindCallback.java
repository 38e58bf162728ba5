/*
 * Receives the outcomes of a bind flow; BindUtils posts each call on the main thread.
 */
package app.bind;

/**
 * 回调接口
 */

public interface BindCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, int message);

    void onForceBind();

    void onFailure();
}
