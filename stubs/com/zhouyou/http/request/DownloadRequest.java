// Stand-in for EasyHttp's com.zhouyou.http.request.DownloadRequest (EasyHttp is not served): the
// file is fetched with OkHttp 3 on the io scheduler and saved under savePath/saveName.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A GET whose reply body is written to a file.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request buildRequest() {
        return newRequestBuilder(urlWithQuery(params)).get().build();
    }

    /**
     * Starts the download. The callback hears onStart at once, update at most every 200 ms and
     * once when done, then onComplete with the file's path; a failure removes the partial file and
     * reaches onError. Disposing the result cancels the download.
     */
    public <T> Disposable execute(final DownloadProgressCallBack<T> callBack) {
        Observable<Object> download = Observable.create(emitter -> {
            File file = targetFile();
            Call call = client().newCall(buildRequest());
            emitter.setCancellable(call::cancel);
            Response response = call.execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new ApiException(new Throwable(response.message()), response.code());
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                long total = body.contentLength();
                long read = 0;
                long lastEmit = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while (!emitter.isDisposed() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        long now = System.currentTimeMillis();
                        if (now - lastEmit >= PROGRESS_INTERVAL_MS) {
                            lastEmit = now;
                            emitter.onNext(new long[]{read, total, 0});
                        }
                    }
                }
                if (emitter.isDisposed()) {
                    file.delete();
                    return;
                }
                emitter.onNext(new long[]{read, total, 1});
                emitter.onNext(file.getAbsolutePath());
                emitter.onComplete();
            } catch (Exception e) {
                file.delete();
                throw e;
            } finally {
                response.close();
            }
        });
        callBack.onStart();
        return retry(download)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    if (item instanceof long[]) {
                        long[] progress = (long[]) item;
                        if (progress[1] != 0) {
                            callBack.update(progress[0], progress[1], progress[2] == 1);
                        }
                    } else {
                        callBack.onComplete((String) item);
                    }
                }, e -> callBack.onError(ApiException.handleException(e)));
    }

    private File targetFile() {
        String dir = savePath;
        if (dir == null) {
            dir = EasyHttp.getContext().getCacheDir().getAbsolutePath();
        }
        String name = saveName;
        if (name == null) {
            HttpUrl httpUrl = HttpUrl.get(url);
            name = httpUrl.pathSegments().get(httpUrl.pathSize() - 1);
        }
        return new File(dir, name);
    }
}
