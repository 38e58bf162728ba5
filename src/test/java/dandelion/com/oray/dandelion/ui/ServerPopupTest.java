/*
 * Builds MainPerActivity and sends WindowMessage objects on the event bus's "window" key, then
 * reads what appears. Dialogs are found through ShadowDialog and checked by the text of their
 * title, content and button views. In the web-page case the test checks the URL that the WebView
 * added to web_container last loaded.
 */
package dandelion.com.oray.dandelion.ui;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.idle;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

import com.brivatia.vpnmanager.VpnTestNetwork;

import app.common2.LoginUtils;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.WindowMessage;
import event.EventBus;

/**
 * Server pop-ups as push / MQTT post them on the "window" key: type 0 a message dialog, type 4 a
 * confirm with the server's button texts, type 1 a web page; one that comes while the page is
 * paused shows on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPopupTest {

    @Test
    public void windowMessagesShowDialogAndConfirm() throws ReflectiveOperationException {
        // Clears page receivers left on the "window" key before a new activity is built, so the
        // sends below reach this page.
        VpnTestNetwork.dropPageReceivers("window");
        // an earlier test's SMS login may have left the flag that holds window messages back
        LoginUtils.smsEnabled = false;
        Robolectric.buildActivity(MainPerActivity.class).setup();
        // Lets the page finish its start-up work before any message is sent.
        idle();

        EventBus.send("window", message(0, "通知", "服务维护"));
        // The dialog is polled for, because it may show only after send returns.
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "服务维护"));
        assertEquals("通知", text(ShadowDialog.getLatestDialog(), R.id.tv_title));

        WindowMessage confirm = message(4, "升级", "新版本可用");
        confirm.setConfirmText("立即升级");
        confirm.setCancelText("以后");
        EventBus.send("window", confirm);
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "新版本可用"));
        // The latest dialog is now the confirm, so its button views carry the texts set above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("立即升级", text(dialog, R.id.tv_ok));
        assertEquals("以后", text(dialog, R.id.tv_cancel));
    }

    @Test
    public void webPageMessageWhilePausedLoadsItsPageOnResume() throws ReflectiveOperationException {
        VpnTestNetwork.dropPageReceivers("window");
        LoginUtils.smsEnabled = false;
        ActivityController<MainPerActivity> controller = Robolectric.buildActivity(MainPerActivity.class).setup();
        idle();
        // The page is paused before the send, so the message is held instead of shown.
        controller.pause();

        WindowMessage page = message(1, "活动", "");
        page.setUrl("http://127.0.0.1/activity.html");
        EventBus.send("window", page);
        // The held message is visible as MainPerActivity.pendingWindowMessage; resume is called
        // only once it is set.
        waitFor(() -> MainPerActivity.pendingWindowMessage != null);
        controller.resume();
        FrameLayout container = controller.get().web_container;
        // The WebView is added to the container on resume; the test waits for it before reading
        // its last loaded URL.
        waitFor(() -> container.getChildCount() > 0);
        assertEquals("http://127.0.0.1/activity.html", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    static WindowMessage message(int type, String title, String content) {
        WindowMessage message = new WindowMessage();
        message.setType(type);
        message.setTitle(title);
        message.setContent(content);
        // Every test message comes from "test"; title and content are set as given, even when
        // empty, as for the type 1 page.
        message.setFrom("test");
        return message;
    }

    static boolean shows(Dialog dialog, String content) {
        // False for a null or hidden dialog, and also when the content view is missing: text then
        // returns null and equals(null) is false.
        return dialog != null && dialog.isShowing() && content.equals(text(dialog, R.id.tv_content));
    }

    static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
