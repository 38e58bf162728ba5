/*
 * Collects feedback text and an optional contact and sends them to the server, optionally with a
 * zipped app log. validateAndSubmit checks the network and the text length, shows loading and
 * disables the button. It then either submits directly or runs uploadLogAndSubmit. That chain zips
 * the log, uploads it, turns the response into a uri and calls submitFeedback. An upload that
 * fails or produces no file still ends in a submission without a log. A success, or an
 * ApiException with code 204, toasts and closes the screen. Any other ApiException opens a retry
 * dialog, and other errors only toast. Both subscriptions are disposed in onDestroyView.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.text.TextUtils;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentFeedbackBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import io.reactivex.functions.Function;

import java.io.File;

import app.dialog.DialogBuilder;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import app.common2.StorageUtils;
import app.common2.ZipFileUtils;
import app.common2.AnalyticsUtils;
import app.common2.ApiRequestUtils;
import app.common2.EventTracker;
import app.util.RxUtils;

public class FeedbackUI extends BasePerFragment {

    public FragmentFeedbackBinding binding;
    /**
     * Kept so onDestroyView can dispose the submit request.
     */
    public Disposable submitSubscription;
    /**
     * Kept so onDestroyView can dispose the zip-and-upload chain.
     */
    public Disposable uploadSubscription;
    /**
     * Built lazily on the first failure and reused for later failures.
     */
    public DialogBuilder retryDialog;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void initView(View view) {
        binding = FragmentFeedbackBinding.bind(mView);
        // Moves the header down by the status bar height by setting its top margin.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.header.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        binding.header.setLayoutParams(layoutParams);
        binding.header.requestLayout();
        binding.button.setText(R.string.submit);
        binding.title.setText(R.string.home_menu_item_feedback);

        initListener();
    }

    @Override
    public void initListener() {
        binding.backLayout.setOnClickListener(this::onBackClick);
        binding.button.setOnClickListener(this::onSubmitClick);
        // logImage works as a checkbox through its selected state; when it is selected, the log is
        // attached on submit.
        binding.logImage.setOnClickListener(this::onCheckToggleClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSubmitClick(View view) {
        validateAndSubmit();
        EventTracker.reportClick("侧栏", "侧栏_投诉与建议_提交");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCheckToggleClick(View view) {
        binding.logImage.setSelected(!binding.logImage.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing both chains stops their callbacks from touching the binding after the view is
        // gone.
        RxUtils.disposeAll(submitSubscription, uploadSubscription);
    }

    public final void submitFeedback(String advice, String contactWay, String logName) {
        // A null logName means the feedback is sent without a log.
        submitSubscription =
                ApiRequestUtils.submitFeedback(advice, contactWay, logName)
                        .compose(RxUtils.observableTransformer())
                        .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }

    private void onSubmitSuccess(String result) throws Exception {
        // The button is not re-enabled here because the screen navigates back.
        showLoading(false);
        showToast(R.string.feedback_ok);
        AnalyticsUtils.trackEvent(activity, "_feedback");
        navigationBack();

    }

    private void onSubmitError(Throwable throwable) throws Exception {
        showLoading(false);
        binding.button.setEnabled(true);
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            // An ApiException with code 204 is handled exactly like a normal success.
            if (apiException.getCode() == 204) {
                showToast(R.string.feedback_ok);
                AnalyticsUtils.trackEvent(activity, "_feedback");
                navigationBack();
            } else {
                // Other API codes keep the input and offer a resend through the retry dialog.
                showRetryDialog();
            }
        } else {
            // Any non-API error only toasts; the button was re-enabled above, so the user can
            // submit again.
            showToast(R.string.connect_server_error);
        }
    }

    public final void validateAndSubmit() {
        // When offline, the method returns before loading is shown or the button is disabled.
        if (!isNetworkConnected()) {
            return;
        }
        String advice = binding.feedbackInput.getText().toString();
        // The text needs at least 15 characters. For example, a 14-character text shows the hint
        // and nothing is sent.
        if (advice.length() < 15) {
            showToast(R.string.feedback_suggest);
            return;
        }
        showToastLoadingWithText(getString(R.string.uploading), true);
        // The button stays disabled until an error handler re-enables it, which blocks double
        // submissions.
        binding.button.setEnabled(false);

        String contactWay = binding.connectWayInput.getText().toString();
        if (binding.logImage.isSelected()) {
            uploadLogAndSubmit(advice, contactWay);
        } else {
            submitFeedback(advice, contactWay, null);
        }
    }

    public final void showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = new DialogBuilder(activity, R.layout.dialog_base_msg)
                    .setTitle(R.string.cosy_tip)
                    .setMessage(R.string.feedback_retry)
                    .setPositiveButton(R.string.resent, this::onRetryClick);
        }
        retryDialog.show();
    }

    @SensorsDataInstrumented
    private void onRetryClick(DialogInterface dialog, int which) {
        // Clicking the button programmatically repeats onSubmitClick, so validation, the analytics
        // event and the log choice all run again on the current input.
        binding.button.performClick();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final Observable<String> uploadLogFile(final File logFile) {
        // Wraps the upload in an Observable whose emitter receives the uri, or an empty string.
        return Observable.<String>create(emitter -> uploadFileEmitter(logFile, emitter))
                .compose(RxUtils.observableTransformer());
    }

    public static void uploadFileEmitter(File file, ObservableEmitter<String> emitter) throws Exception {
        // Maps the upload's result, error and completion callbacks onto the emitter.
        ApiRequestUtils.uploadLog(file).subscribe(response -> parseUploadResponse(file, emitter, response),
                e -> onUploadError(file, emitter, e),
                () -> completeEmitter(emitter));
    }

    public static void parseUploadResponse(File file, ObservableEmitter<String> emitter, String response) throws Exception {
        // The zip is deleted before the response is parsed, so it is removed whatever the response
        // holds.
        file.delete();
        JSONObject jsonObject = new JSONObject(response);
        // optInt returns 0 when "code" is missing and optString returns "" when "uri" is missing.
        // A reply with neither field therefore counts as uploaded and yields an empty uri.
        int status = jsonObject.optInt("code");
        boolean isSuccess = jsonObject.optBoolean("success");

        // Either code 0 or success=true counts as uploaded. Otherwise an empty uri is emitted and
        // the feedback is still sent, without a log.
        if (status == 0 || isSuccess) {
            emitter.onNext(jsonObject.optString("uri"));
        } else {
            emitter.onNext("");
        }

    }

    public static void onUploadError(File file, ObservableEmitter<String> emitter, Throwable throwable) throws Exception {
        // The temporary zip is also deleted on failure.
        file.delete();
        // A failed upload also emits an empty uri instead of an error, so the feedback is still
        // submitted.
        emitter.onNext("");
    }

    public static void completeEmitter(ObservableEmitter<String> emitter) throws Exception {
        // Forwards the upload's completion to the outer Observable.
        emitter.onComplete();
    }

    public final void uploadLogAndSubmit(String advice, String contactWay) {
        // Observable.just(1) only starts the chain; createLogFile ignores the value.
        uploadSubscription = Observable.just(1)
                .map(integer -> createLogFile(integer))
                .flatMap(new Function<File, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(File file) throws Exception {
                        if (file != null) {
                            return uploadLogFile(file);
                        } else {
                            // If no zip file was produced, the feedback is submitted with an empty
                            // uri.
                            return Observable.just("");
                        }
                    }
                })
                .compose(RxUtils.observableTransformer())
                .subscribe(uri -> submitFeedbackWithUri(advice, contactWay, uri),
                        this::onUploadSubmitError);
    }

    /**
     * Calls ZipFileUtils.zipFiles with dandelion.log under the base path's pgylog folder, and with
     * that folder as the second argument. A null result is handled in the flatMap.
     */
    public static File createLogFile(Integer integer) throws Exception {
        return ZipFileUtils.zipFiles(StorageUtils.getBasePath() + "/pgylog/dandelion.log",
                StorageUtils.getBasePath() + "/pgylog/");
    }

    private void submitFeedbackWithUri(String advice, String contactWay, String s) throws Exception {
        // An empty uri (no log uploaded) is sent as no log.
        submitFeedback(advice, contactWay, TextUtils.isEmpty(s) ? null : s);
    }

    private void onUploadSubmitError(Throwable throwable) throws Exception {
        // Errors from the log chain only reset the loading state and the button; no message is
        // shown.
        showLoading(false);
        binding.button.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
