/*
 * Shows the static routes saved in shared preferences under the "STATIC_ROUTER" key, either as a
 * list or as an empty-state panel. onCreate inflates the layout and then calls initView, which
 * reads the stored list once, wires the back and tutorial clicks, and chooses which of two panels
 * to show; nothing reloads the list after that.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.StaticRouterListAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;

import java.util.List;

public class StaticRouterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_have_data;
    private LinearLayout ly_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_static_router);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Tints the status bar with the colour shared through MainActivity.bgColor, so this screen
        // follows the skin chosen elsewhere.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    /**
     * 初始化界面数据
     */
    private void initView() {
        // The list is read first but used only after ly_have_data and ly_no_data are assigned
        // below, because setShowDataView dereferences both.
        List<StaticRouter> staticRouterList = SpUtils.getStaticRouterList("STATIC_ROUTER", getApplication());
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_bypass_tutorail).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.static_router);
        ListView lv_static_router= (ListView) findViewById(R.id.lv_static_router);
        ly_have_data= (LinearLayout) findViewById(R.id.ly_have_data);
        ly_no_data= (LinearLayout) findViewById(R.id.ly_no_data);
        // A null result and an empty list both lead to the no-data panel; one or more routes build
        // the adapter.
        if (staticRouterList!=null&&staticRouterList.size()>=1){
            setShowDataView(true);
            StaticRouterListAdapter adapter=new StaticRouterListAdapter(staticRouterList,context);
            lv_static_router.setAdapter(adapter);
        }else{
            setShowDataView(false);
        }

    }


    /**
     * Exactly one panel is visible at a time; the other is GONE, so it takes no layout space.
     */
    private void setShowDataView(boolean isShowDataView) {
        if (isShowDataView) {
            ly_have_data.setVisibility(View.VISIBLE);
            ly_no_data.setVisibility(View.GONE);
        } else {
            ly_have_data.setVisibility(View.GONE);
            ly_no_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.tv_bypass_tutorail:
                // Opens the tutorial through WebViewUtils by the key "pgy_bypass" rather than by a
                // literal address.
                WebViewUtils.redirectURLInside("pgy_bypass",context);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can time this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
