/*
 * Shows one clipboard picture as a pager page and lets the hosting screen delete it or save it to
 * the album. initView reads the picture id that newInstance put in the arguments and calls
 * loadPicture. loadPicture fetches the data through an Rx chain, either a stored file or Base64
 * bytes parsed from JSON, packed as a two-slot array, and loadImage hands it to Glide. loadImage
 * also records the source in cachedFile or in imageBytes and imageFormat, and saveToAlbum and
 * deletePicture later read or clear those fields, so saving does nothing until a load has reached
 * loadImage. Every failure path ends in showFailure, and the reload link runs loadPicture again.
 */
package dandelion.com.oray.dandelion.ui.fragment.home.prepic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import app.common.PgyMobileSdkHelper;
import app.util.RxUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import event.EventBus;

import java.io.File;
import java.io.FileOutputStream;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.DataSource;

import app.common2.ClipboardImageUtils;
import app.common2.ScreenUtils;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public class PreClipboardPicDetailFragment extends BaseNewPerFragment {

    private static final String TAG = "PreClipboardPicDetailFragment";

    /**
     * Argument key written by newInstance and read back in initView.
     */
    private static final String PICTURE_ID_KEY = "PICTURE_ID_KEY";

    public ImageView imageView;
    public Group failureGroup;

    /**
     * Set from the arguments in initView and used for every lookup, delete and removal event.
     */
    public String pictureId;
    /**
     * After loadImage, exactly one source is set: cachedFile for a file, or imageBytes plus
     * imageFormat for decoded bytes.
     */
    public File cachedFile;
    public byte[] imageBytes;
    public String imageFormat;

    /**
     * The id travels in the arguments Bundle rather than a field, so it is still there when
     * Android recreates the fragment.
     */
    public static PreClipboardPicDetailFragment newInstance(String pictureId) {
        PreClipboardPicDetailFragment fragment = new PreClipboardPicDetailFragment();
        Bundle args = new Bundle();
        args.putString(PICTURE_ID_KEY, pictureId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.item_for_preview_clipboard_pic;
    }

    @Override
    public void initView(View view) {
        // Without arguments there is no picture id, so the views stay unbound and nothing loads.
        if (getArguments() == null) {
            return;
        }
        imageView = mView.findViewById(R.id.img_pic);
        failureGroup = mView.findViewById(R.id.group_failure);
        pictureId = getArguments().getString(PICTURE_ID_KEY);

        // Runs after imageView and failureGroup are found, because loadPicture and showFailure use
        // both.
        loadPicture();

        // A tap anywhere on the page posts an event that the parent PreClipboardPicUI uses to
        // toggle its bars.
        mView.setOnClickListener(this::onShowMenuClick);
        View reloadView = mView.findViewById(R.id.tv_failure_reload);
        reloadView.setOnClickListener(this::onReloadClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the host's loading indicator in case a load was still pending when the page went
        // away.
        setLoadingState(false);
    }

    /**
     * Hides any earlier failure view and shows loading; the screen size is captured here and
     * passed to loadImage as Glide's override bounds.
     */
    public final void loadPicture() {
        failureGroup.setVisibility(View.GONE);
        setLoadingState(true);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        Observable.<Object[]>create(this::emitClipboardData)
                .compose(RxUtils.observableTransformer())
                .subscribe(imageData -> onImageDataLoaded(screenWidth, screenHeight, imageData),
                        this::onLoadError);
    }

    /**
     * A null result is turned into an error, so the subscriber goes to onLoadError and shows the
     * failure view instead of receiving nothing.
     */
    private void emitClipboardData(ObservableEmitter<Object[]> emitter) throws Exception {
        Object[] imageData = loadImageData();
        if (imageData == null) {
            emitter.onError(new IllegalStateException("Clipboard image data is empty"));
            return;
        }
        emitter.onNext(imageData);
        emitter.onComplete();
    }

    // A stored image file takes precedence over the Base64 payload kept as JSON.
    public final Object[] loadImageData() {
        File file = PgyMobileSdkHelper.getInstance().resolveClipboardImageFile(pictureId);
        if (file != null && file.exists()) {
            // The format slot stays null for files, since Glide reads the file directly.
            return new Object[]{file, null};
        }
        return parseImageJson();
    }

    /**
     * Returns null for a missing or empty string, an absent or empty image_data, or malformed
     * JSON, and each null becomes the failure view through emitClipboardData. Invalid Base64 makes
     * Base64.decode throw, which RxJava's create routes to onLoadError. The format falls back to
     * "png" only when the key is absent.
     */
    public final Object[] parseImageJson() {
        String json = PgyMobileSdkHelper.getInstance().getClipboardImageBytes(pictureId);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String base64 = obj.optString("image_data", "");
            if (base64.isEmpty()) {
                return null;
            }
            String format = obj.optString("format", "png");
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return new Object[]{bytes, format};
        } catch (JSONException e) {
            LogUtils.e(TAG, "Parse clipboard image failed: " + e.getMessage());
            return null;
        }
    }

    private void onImageDataLoaded(int screenWidth, int screenHeight, Object[] imageData) throws Exception {
        // Slot 0 holds a File or a byte array, and slot 1 holds the format or null.
        loadImage(imageData[0], (String) imageData[1], screenWidth, screenHeight);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Load clipboard image failed: " + throwable.getMessage());
        showFailure();
    }

    @SensorsDataInstrumented
    private void onReloadClick(View v) {
        loadPicture();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void loadImage(Object data, String format, int screenWidth, int screenHeight) {
        // A detached fragment has no context for Glide, so it goes straight to the failure view.
        if (getActivity() == null || data == null) {
            showFailure();
            return;
        }
        boolean isFile = data instanceof File;
        if (isFile) {
            cachedFile = (File) data;
            imageBytes = null;
            imageFormat = null;
        } else {
            cachedFile = null;
            imageBytes = (byte[]) data;
            imageFormat = format;
        }
        // The override plus CENTER_INSIDE keeps the decoded image within the screen while keeping
        // its aspect ratio. For example, a 4000x3000 picture on a 1080x2340 screen scales by
        // min(0.27, 0.78), giving about 1080x810.
        RequestOptions options = new RequestOptions()
                .override(screenWidth, screenHeight)
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .fitCenter();
        RequestManager requestManager = Glide.with(this);
        RequestBuilder<Drawable> requestBuilder = isFile
                ? requestManager.load((File) data)
                : requestManager.load((byte[]) data);
        requestBuilder.apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setLoadingState(false);
                        imageView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        PreClipboardPicDetailFragment.this.onGlideLoadFailed();
                        return false;
                    }
                }).into(imageView);
    }

    private void onGlideLoadFailed() {
        showFailure();
    }

    public final void showFailure() {
        setLoadingState(false);
        failureGroup.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Only a MainPerActivity host has the loading indicator; with any other host this does
     * nothing.
     */
    public void setLoadingState(boolean loading) {
        if (activity instanceof MainPerActivity) {
            ((MainPerActivity) activity).showNewLoading(loading);
        }
    }

    @SensorsDataInstrumented
    public void onShowMenuClick(View v) {
        EventBus.post("preview_clipboard_picture_click_show_menu_key");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The cached sources are cleared first, so saveToAlbum on this page does nothing from now on.
     * Once the entry is deleted, the removal event carries the id, and PreClipboardPicUI closes
     * the preview when it receives it.
     */
    public void deletePicture() {
        if (TextUtils.isEmpty(pictureId)) {
            return;
        }
        cachedFile = null;
        imageBytes = null;
        Observable.fromCallable(this::deleteCachedPicture)
                .compose(RxUtils.observableTransformer())
                .subscribe(this::onPictureRemoved, PreClipboardPicDetailFragment::onDeleteError);
    }

    private Boolean deleteCachedPicture() throws Exception {
        PgyMobileSdkHelper.getInstance().deleteClipboardEntry(pictureId);
        // The value is always true and only triggers onPictureRemoved; a failed delete arrives as
        // an exception in onDeleteError.
        return true;
    }

    private void onPictureRemoved(Boolean deleted) throws Exception {
        EventBus.post("preview_clipboard_picture_item_removed_key", pictureId);
    }

    public static void onDeleteError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Delete clipboard image failed: " + throwable.getMessage());
    }

    /**
     * A stored file wins if it still exists, otherwise the decoded bytes are used. The fields are
     * copied into locals so the background work keeps the values from the moment of the click,
     * even if deletePicture or a reload changes them later.
     */
    public void saveToAlbum() {
        if (getActivity() == null) {
            return;
        }
        File file = cachedFile;
        if (file != null && file.exists()) {
            Observable.fromCallable(() -> saveFileToAlbum(file))
                    .compose(RxUtils.observableTransformer())
                    .subscribe(this::showSaveFileResult, this::onSaveFileError);
            return;
        }
        byte[] bytes = imageBytes;
        if (bytes == null) {
            return;
        }
        // imageFormat can be an empty string when the JSON holds an empty format, so "png" is used
        // then.
        String format = TextUtils.isEmpty(imageFormat) ? "png" : imageFormat;
        Observable.fromCallable(() -> saveBytesToAlbum(format, bytes))
                .compose(RxUtils.observableTransformer())
                .subscribe(this::showSaveBytesResult, this::onSaveBytesError);
    }

    private Boolean saveFileToAlbum(File file) throws Exception {
        return ClipboardImageUtils.saveClipboardImageToAlbum(activity, file);
    }

    private void showSaveFileResult(Boolean success) throws Exception {
        ToastUtils.showToastMessage(activity,
                success ? R.string.save_to_album_success : R.string.save_to_album_fail);
    }

    private void onSaveFileError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Save clipboard image to album failed: " + throwable.getMessage());
        ToastUtils.showToastMessage(activity, R.string.save_to_album_fail);
    }

    // Writes the bytes to a temporary cache file, which is removed after saving.
    private Boolean saveBytesToAlbum(String format, byte[] bytes) throws Exception {
        // The file name uses the current time and the format as its extension, for example
        // clipboard_<millis>.png. The finally block removes the file even when the write or the
        // album save throws, and the exception still reaches onSaveBytesError.
        File tempFile = null;
        try {
            tempFile = new File(activity.getCacheDir(),
                    "clipboard_" + System.currentTimeMillis() + "." + format);
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(bytes);
            }
            return ClipboardImageUtils.saveClipboardImageToAlbum(activity, tempFile);
        } finally {
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    private void showSaveBytesResult(Boolean success) throws Exception {
        ToastUtils.showToastMessage(activity,
                success ? R.string.save_to_album_success : R.string.save_to_album_fail);
    }

    private void onSaveBytesError(Throwable throwable) throws Exception {
        LogUtils.e(TAG, "Save clipboard image to album failed: " + throwable.getMessage());
        ToastUtils.showToastMessage(activity, R.string.save_to_album_fail);
    }
}
