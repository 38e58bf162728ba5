/*
 * Asks the server for the latest app release, turns its JSON into a DownloadInfo, and then shows
 * an update popup, shows a no-update toast, or starts the download or the app market. checkUpgrade
 * is the path guarded by the checking flag. checkUpgradeFromResponse starts an update straight
 * away, with no popup and no flag. The static checkTask, checking and upgradePopup are shared by
 * all calls, and release() tears them down.
 */
package app.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.commonsdk.utils.UMUtils;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.DownloadInfo;

import app.util.SpUtils;
import app.util.RxUtils;

import app.common2.ApiRequestUtils;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.UiUtils;
import app.common2.UpdateHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upgrade checking, popup, and download triggering.
 */
public class UpgradeChecker {

    public static final String TAG = "o";
    /**
     * Holds only the latest subscription; both check paths overwrite it, so release() disposes
     * only the most recent one.
     */
    public static Disposable checkTask;
    public static boolean checking;
    public static PopupWindow upgradePopup;

    /**
     * Only one check runs at a time; the flag is cleared in the result and the error handler, and
     * by release(), which disposes the check.
     * The stored flag is removed first, so after a failed request no stale HAS_NER_VERSION
     * remains.
     */
    public static void checkUpgrade(final Activity activity, final boolean isAuto, final View view) {
        if (checking) {
            return;
        }
        checking = true;
        SpUtils.remove("HAS_NER_VERSION", activity);
        checkTask = ApiRequestUtils.getVisitorAppPublish("6.17.0")
                .map(UpgradeChecker::parseUpgradeJson)
                .compose(RxUtils.observableTransformer())
                .subscribe(upgrade -> onCheckResult(activity, isAuto, view, upgrade),
                        e -> onCheckError(isAuto, activity, e));
    }

    /**
     * Unlike checkUpgrade, this ignores the checking flag, writes no stored keys and, on an
     * upgrade, starts the download or market directly; failures are only logged. downladDoc goes
     * where checkUpgrade passes its fixed string.
     */
    public static void checkUpgradeFromResponse(Activity activity, String downladDoc) {
        checkTask = ApiRequestUtils.getVisitorAppPublish(downladDoc)
                .map(s -> parseUpgradeInfo(activity, s))
                .compose(RxUtils.observableTransformer())
                .subscribe(upgrade -> startUpdateIfUpgrade(activity, upgrade),
                        UpgradeChecker::logCheckFailure);
    }

    public static void release() {
        UiUtils.dismissPopups(upgradePopup);
        RxUtils.disposeAll(checkTask);
        // Clearing the flag here lets a new check start even though the disposed check will never
        // report.
        checking = false;
    }

    public static void startUpdate(String md5, String downloadUrl, Activity activity) {
        // A null or empty URL, as set for the google channel, sends the user to the market
        // instead.
        if (!TextUtils.isEmpty(downloadUrl)) {
            UpdateHelper.handleUpdateVersion(md5, downloadUrl, activity);
        } else {
            UiUtils.openMarket(activity);
        }
    }

    public static void onCheckResult(final Activity activity, boolean isAuto, View view, DownloadInfo upgrade) throws Exception {
        checking = false;
        // HAS_NER_VERSION is rewritten from every result that reaches this handler.
        SpUtils.putBooleanWithContext("HAS_NER_VERSION", upgrade.isUpgrade(), activity);
        // Cases: auto with an upgrade shows the popup and stores LAST_CHECK_VERSION; manual with
        // an upgrade shows the popup only; manual without one toasts no_update; auto without one
        // shows nothing.
        if (isAuto && upgrade.isUpgrade()) {
            showUpdatePopup(activity, upgrade, view);
            SpUtils.putStringWithContext("LAST_CHECK_VERSION", upgrade.getNewVersion(), activity);
        } else if (upgrade.isUpgrade()) {
            showUpdatePopup(activity, upgrade, view);
        } else if (!isAuto) {
            ToastUtils.showToastMessage(activity, R.string.no_update);
        }
    }

    public static void onCheckError(boolean isAuto, Activity activity, Throwable e) throws Exception {
        checking = false;
        // A manual check shows the same no_update toast on failure as when no release exists; an
        // automatic check shows nothing and only clears LoginUtils.smsEnabled.
        if (isAuto) {
            LoginUtils.smsEnabled = false;
        }
        if (!isAuto) {
            ToastUtils.showToastMessage(activity, R.string.no_update);
        }
    }

    public static DownloadInfo parseUpgradeInfo(Activity activity, String s) throws Exception {
        DownloadInfo downloadInfo = parseDownloadInfo(s);
        String channel = UMUtils.getChannelByXML(activity);
        // On the google channel the download URL is cleared, so the update goes to the market.
        if (!TextUtils.isEmpty(channel) && channel.toLowerCase().equals("google")) {
            downloadInfo.setDownloadUrl("");
        }
        return downloadInfo;
    }

    public static void startUpdateIfUpgrade(Activity activity, DownloadInfo upgrade) throws Exception {
        if (upgrade.isUpgrade()) {
            startUpdate(upgrade.getMd5(), upgrade.getDownloadUrl(), activity);
        }
    }

    public static void logCheckFailure(Throwable e) throws Exception {
        LogUtils.i(TAG, "check upgrade failure msg = " + e.getMessage());
    }

    public static DownloadInfo parseUpgradeJson(String s) throws Exception {
        return parseDownloadInfo(s);
    }

    /**
     * Parses leniently: upgrade is set true once the version object is fetched, missing keys fall
     * back to empty strings or false, and a JSONException is printed and the partly filled object
     * returned. E.g. {"version":{"downloadurl":"u","isforce":true}} gives url u, force true, an
     * empty version number and md5, and no logs set.
     */
    public static DownloadInfo parseDownloadInfo(String s) {
        DownloadInfo downloadInfo = new DownloadInfo();
        try {
            JSONObject version = new JSONObject(s).optJSONObject("version");
            downloadInfo.setUpgrade(true);
            if (version.has("logs")) {
                JSONArray logs = version.optJSONArray("logs");
                // Only the logs field of the first array element is used; an empty array sets
                // empty logs.
                if (logs.length() > 0) {
                    downloadInfo.setDownloadLogs(logs.getJSONObject(0).optString("logs"));
                } else {
                    downloadInfo.setDownloadLogs("");
                }
            }
            downloadInfo.setDownloadUrl(version.has("downloadurl") ? version.getString("downloadurl") : "");
            downloadInfo.setForce(version.has("isforce") ? version.getBoolean("isforce") : false);
            downloadInfo.setNewVersion(version.has("versionno") ? version.getString("versionno") : "");
            downloadInfo.setMd5(version.has("md5") ? version.optString("md5") : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    public static void showUpdatePopup(final Activity activity, final DownloadInfo upgrade, View view) {
        // A popup still on screen stays, so a later check stacks no second one over it.
        if (upgradePopup != null && upgradePopup.isShowing()) {
            return;
        }
        View viewPop = LayoutInflater.from(activity).inflate(R.layout.pop_version_update, null);
        // Both -1 sizes mean match parent, so the popup fills its window; false keeps it
        // non-focusable.
        upgradePopup = new PopupWindow(viewPop, -1, -1, false);
        viewPop.findViewById(R.id.btn_update).setOnClickListener(v -> onUpdateClick(upgrade, activity, v));
        viewPop.findViewById(R.id.iv_cancel_update).setOnClickListener(v -> onCancelClick(v));
        // A forced upgrade hides the cancel icon; since onUpdateClick also keeps forced popups
        // open, neither button closes the popup then.
        viewPop.findViewById(R.id.iv_cancel_update).setVisibility(upgrade.isUpgrade() && upgrade.isForce() ? View.GONE : View.VISIBLE);
        TextView tvContent = (TextView) viewPop.findViewById(R.id.tv_content);
        // Without logs the content view keeps the text from its layout.
        if (!TextUtils.isEmpty(upgrade.getDownloadLogs())) {
            tvContent.setText(LogUtils.formatLogs(upgrade.getDownloadLogs()).trim());
        }
        // Any dismissal, by a button or by release(), clears LoginUtils.smsEnabled.
        upgradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LoginUtils.smsEnabled = false;
            }
        });
        UiUtils.showPopupAtBottom(view, upgradePopup);
    }

    @SensorsDataInstrumented
    public static void onUpdateClick(DownloadInfo upgrade, Activity activity, View v) {
        startUpdate(upgrade.getMd5(), upgrade.getDownloadUrl(), activity);
        // Forced updates keep the popup on screen after the download or market has been started.
        if (!upgrade.isForce()) {
            UiUtils.dismissPopups(upgradePopup);
        }
        EventTracker.trackEvent("我的", "检查更新_确定");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public static void onCancelClick(View v) {
        // Cancel only closes the popup and records the event; it stores nothing, so later checks
        // can show the popup again.
        UiUtils.dismissPopups(upgradePopup);
        EventTracker.trackEvent("我的", "检查更新_取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
