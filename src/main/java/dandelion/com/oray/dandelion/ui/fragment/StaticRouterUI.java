/*
 * Shows the static routes stored as JSON through SpUtils, switching between a list layout and an
 * empty-state layout. initView loads the list, finds both layouts, picks one through
 * updateDataVisibility and attaches a StaticRouterAdapter. The static save and load helpers share
 * one Gson format, so a list saved under a key reads back under that key.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivatia.vpnmanager.bean.StaticRouter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import java.lang.reflect.Type;
import java.util.List;

import app.common2.WebViewUtils;
import app.util.SpUtils;

import adapter.StaticRouterAdapter;

public class StaticRouterUI extends BasePerFragment {


    public LinearLayout haveDataLayout;
    public LinearLayout noDataLayout;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_static_router;
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.tv_bypass_tutorail).setOnClickListener(this::onBypassTutorialClick);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Serializes the whole list to one JSON string stored under the key; a null list becomes the
     * JSON text null.
     */
    public static void saveStaticRouters(String key, List<StaticRouter> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SpUtils.putString(key, json);

    }

    public static List<StaticRouter> loadStaticRouters(String key) {
        Gson gson = new Gson();
        // With a null default an absent key yields null, and Gson's fromJson returns null for null
        // input, so callers get a null list and must check for it.
        String json = SpUtils.getString(key, null);
        // The anonymous subclass keeps the generic element type at runtime, so Gson builds
        // StaticRouter objects rather than generic maps.
        Type type = new TypeToken<List<StaticRouter>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    @Override
    public void initView(View savedInstanceState) {
        List<StaticRouter> list = loadStaticRouters("STATIC_ROUTER");
        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.static_router);
        ListView listView = mView.findViewById(R.id.lv_static_router);
        haveDataLayout = mView.findViewById(R.id.ly_have_data);
        noDataLayout = mView.findViewById(R.id.ly_no_data);
        // A missing saved value (null) and an empty list both show the empty-state layout; only a
        // list with at least one route gets an adapter.
        if (list == null || list.size() < 1) {
            updateDataVisibility(false);
        } else {
            updateDataVisibility(true);
            listView.setAdapter(new StaticRouterAdapter(list, mActivity));
        }
        initListener();
    }

    /**
     * Relies on haveDataLayout and noDataLayout being assigned in initView; calling it earlier
     * throws a NullPointerException.
     */
    public final void updateDataVisibility(boolean hasData) {
        if (hasData) {
            haveDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            haveDataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBypassTutorialClick(View view) {
        WebViewUtils.redirectUrlInside("pgy_bypass", mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
