// Stand-in for EasyHttp's com.zhouyou.http.callback.DownloadProgressCallBack (EasyHttp is not served).
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * Callbacks of a download, all called on the main thread: onStart, then update as bytes arrive,
 * then onComplete with the saved file's path, or onError.
 */
public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
