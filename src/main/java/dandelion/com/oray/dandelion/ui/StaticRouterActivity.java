/*
 * Lists the static routes saved in shared preferences, or shows an empty-state view when there are
 * none. Back returns to the previous screen, a tutorial link opens an in-app web page, and
 * analytics session calls are made on resume and pause.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.StaticRouterListAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.StaticRouter;
import app.common2.WebViewUtils;
import app.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class StaticRouterActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ly_have_data;
	private LinearLayout ly_no_data;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_static_router);
        initView();
    }

	/**
	 * Routes are loaded before the views are bound. The data layout and the list adapter are used
	 * only when at least one route exists.
	 */
	private void initView() {
		ArrayList<StaticRouter> StaticRouters =getStaticRouters();
		
		findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.tv_bypass_tutorail).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.static_router);

        ListView listview = (ListView) findViewById(R.id.lv_static_router);
        ly_have_data = (LinearLayout) findViewById(R.id.ly_have_data);
        ly_no_data = (LinearLayout) findViewById(R.id.ly_no_data);

        if(StaticRouters == null || StaticRouters.size()<1){
        	setShowDataView(false);
        	
        }else {
        	setShowDataView(true);
        	
        	StaticRouterListAdapter staticRouterListAdapter = new StaticRouterListAdapter(StaticRouters, context);
        	listview.setAdapter(staticRouterListAdapter);
        }
	}

	/**
	 * The routes stored under "STATIC_ROUTER" (VpnNetworkPresenter writes them); empty when none are stored.
	 */
	private ArrayList<StaticRouter> getStaticRouters() {
		List<StaticRouter> list = SpUtils.getStaticRouterList("STATIC_ROUTER", getApplication());
		// Copies the stored list into a new ArrayList for the adapter.
		return new ArrayList<>(list);
	}

	/**
	 * Exactly one of the two layouts is visible at a time.
	 */
	private void setShowDataView(boolean show) {
		if(show){
			ly_have_data.setVisibility(View.VISIBLE);
			ly_no_data.setVisibility(View.GONE);
		}else {
			ly_have_data.setVisibility(View.GONE);
			ly_no_data.setVisibility(View.VISIBLE);
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.tv_bypass_tutorail:
                // Opens an in-app web page chosen by the key passed here.
                WebViewUtils.redirectUrlInside("pgy_bypass",context);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: it resumes here and pauses in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    
}
