/*
 * Shows a bottom popup listing OTP tokens, each row with a countdown progress bar. The constructor
 * starts an OtpManager token load whose callbacks size the popup, fill the rows and set loaded.
 * load() polls loaded, then registers the event receiver, dims the window and shows the popup.
 * While shown, the receiver pushes progress values into the visible rows and re-sorts the list on
 * request. dismiss unregisters the receiver and undims the window 200ms later. Selecting a row
 * dismisses the popup and passes that token's remark to Callback2.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.utils.DisplayUtils;
import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.MyOtpPopAdapter;
import dandelion.com.oray.dandelion.bean.OTPTokenInfo;

import app.callback.ResultCallback;
import app.util.RxUtils;

import io.reactivex.Observable;

import com.brivatia.pgy.dynamictoken.OtpManager;

import event.EventBus;
import event.EventReceiver;

import otp.OtpInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtpListPopupWindow extends PopupWindow {
    public Activity activity;
    public Callback2 listener;
    /**
     * Used only as the log tag for the two error messages.
     */
    public static final String TAG = "r";

    /**
     * The close and add buttons and a row selection each dismiss the popup before calling their
     * method.
     */
    public interface Callback2 {
        void onItemSelected(String code);

        void onAddClicked();

        void onCloseClicked();
    }

    /**
     * tokens is the sorted source list; tokenInfos holds the adapter's rows and is rebuilt from
     * tokens.
     */
    public List<OtpInfo> tokens = new ArrayList<>();
    public Handler handler;
    public List<OTPTokenInfo> tokenInfos = new ArrayList<>();
    public RecyclerView recyclerView;
    public MyOtpPopAdapter adapter;
    /**
     * Set in both load callbacks, so awaitLoaded returns after either success or failure.
     */
    public boolean loaded = false;

    public EventReceiver receiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // event 10 carries the countdown progress, event 11 re-sorts the token list
            int event = (int) args[0];
            switch (event) {
                case 10:
                    // args[1] must be a boxed Long; the same value is written to every row.
                    long p = (long) args[1];
                    for (int i = 0; i < tokenInfos.size(); i++) {
                        OTPTokenInfo t = tokenInfos.get(i);
                        t.setProgress((int) p);
                        // Only rows on screen have a holder, so rows off screen keep just the
                        // model value.
                        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null && vh instanceof BaseViewHolder) {
                            BaseViewHolder bvh = (BaseViewHolder) vh;
                            ProgressBar pb = bvh.getView(R.id.pb_time);
                            // Values above 10000 go to the primary progress with the secondary
                            // cleared, and the rest go to the secondary with the primary at 0. For
                            // example, 25000 fills the primary bar and 8000 fills the secondary.
                            if (t.getProgress() > 10000) {
                                pb.setProgress(t.getProgress());
                                pb.setSecondaryProgress(0);
                            } else {
                                pb.setProgress(0);
                                pb.setSecondaryProgress(t.getProgress());
                            }
                        }
                    }
                    break;
                case 11:
                    if (adapter == null) return;
                    // Sorts the stored list in place before the rows are rebuilt from it.
                    Collections.sort(tokens);
                    refreshTokenInfos(tokens);
            }
        }
    };

    public OtpListPopupWindow(Activity context, Callback2 listener) {
        super(context);
        this.listener = listener;
        this.activity = context;
        handler = new Handler();
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_for_otp_list, null);
        contentView.findViewById(R.id.img_close).setOnClickListener(v -> {
            onCloseClick(v);
        });
        recyclerView = contentView.findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the tokenInfos list itself, which refreshTokenInfos later clears
        // and refills.
        adapter = new MyOtpPopAdapter(tokenInfos);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view_for_otp_pop_list, recyclerView);
        // position indexes tokenInfos, so a row maps to the token at the same index after sorting.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            dismiss();
            String remark = tokenInfos.get(position).getInfo().getRemark();
            if (this.listener != null) {
                this.listener.onItemSelected(remark);
            }
        });
        contentView.findViewById(R.id.img_add).setOnClickListener(view -> {
            onAddClick(view);
        });

        // The callback may arrive after the constructor returns; content, animation and background
        // are set below without waiting for it.
        OtpManager.getInstance().loadTokens(new ResultCallback() {
            @Override
            public void onSuccess(List<OtpInfo> infoList) {
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                int emptyHeight = DisplayUtils.dp2px(activity, 390);
                int height = emptyHeight;
                // More than 5 tokens fix the height at 720dp. Otherwise it is 60 + 132 per token
                // dp, with a floor of 390: 2 tokens give 324, raised to 390; 3 give 456; 5 give
                // 720.
                if (infoList.size() > 5) {
                    height = DisplayUtils.dp2px(activity, 720);
                } else {
                    int itemCount = infoList.size();
                    int y = 60 + itemCount * 132;
                    y = Math.max(390, y);
                    height = DisplayUtils.dp2px(activity, y);
                }
                setHeight(height);
                tokens = infoList;
                Collections.sort(tokens);
                refreshTokenInfos(tokens);
                // The countdown starts only when there is at least one token.
                if (infoList.size() > 0) {
                    OtpManager.getInstance().startCountdown();
                }
                loaded = true;
            }

            @Override
            public void onError(ApiException e) {
                LogUtils.e(TAG, "get otp data failure + msg = " + e.getDisplayMessage());
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // On failure the list stays empty and the height wraps the content.
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                loaded = true;
            }
        });
        setContentView(contentView);
        setAnimationStyle(R.style.otp_popupwindow_anim);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches do not close the popup; it closes only through the close, add or row
        // actions, or a direct dismiss.
        setOutsideTouchable(false);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onCloseClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAddClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onAddClicked();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sleeps in 200ms steps, blocking whichever thread runs the map step until a load callback has
     * set loaded.
     */
    private Integer awaitLoaded(Integer i) throws Exception {
        while (!loaded) {
            Thread.sleep(200);
        }
        return i;
    }

    private void showAfterLoad(View anchorView, Integer i) throws Exception {
        // The receiver is registered only while the popup is shown; dismiss unregisters it.
        EventBus.register("BORADCAST_OTP_STATUS_TAG", receiver);
        setDimmed(true);
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.unregister("BORADCAST_OTP_STATUS_TAG", receiver);
        // The Handler was created with no looper argument, so the undim runs on the thread that
        // built the popup, 200ms after the popup closes.
        handler.postDelayed(this::undim, 200);
    }

    public final void refreshTokenInfos(List<OtpInfo> tokens) {
        // Each rebuilt row starts with progress 30000 until an event-10 update arrives.
        if (tokenInfos.size() > 0) tokenInfos.clear();
        for (OtpInfo i : tokens) {
            OTPTokenInfo info = new OTPTokenInfo();
            info.setInfo(i);
            info.setProgress(30 * 1000);
            tokenInfos.add(info);
        }
        // The same list object is passed back to the adapter after being refilled.
        adapter.setNewData(tokenInfos);
    }

    public final void setDimmed(boolean isDim) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = isDim ? 0.4f : 1f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    public void load(View anchorView) {
        // The value 1 only carries the chain through the wait; a failure in the wait or in showing
        // is logged by logShowError.
        Observable.just(1)
                .map(this::awaitLoaded)
                .compose(RxUtils.observableTransformer())
                .subscribe(i -> showAfterLoad(anchorView, i)
                        , OtpListPopupWindow::logShowError);
    }

    private void undim() {
        setDimmed(false);
    }

    public static void logShowError(Throwable t) throws Exception {
        LogUtils.e(OtpListPopupWindow.TAG, "otp popupwindow show error msg = " + t.getMessage());
    }

}
