/*
 * Base activity that builds each screen inside a shared root layout: onCreate sets activity_root,
 * then finds its toolbar stub, content frame and loading stub before the subclass's content and
 * data are set up. Subclasses supply the content layout and data setup, and may turn on a toolbar
 * or supply title text. Once the content frame exists, setContentView places layouts inside it, so
 * the toolbar and loading overlay stay in place. The activity registers itself with the
 * application in onCreate and, in onDestroy, releases the application and destroys the local
 * database instance.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.database.local.LocalDateBase;
import com.brivatia.basevpn.widget.LoadingInitView;

import app.common.core.lib.helper.ActivityLifecycleHelper;

/**
 *  Activity基类
 **/
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Found in activity_root by setupViews; the stubs stay uninflated until a toolbar is requested
     * or loading is first shown.
     */
    public ViewStub toolbarStub;
    public FrameLayout contentFrame;
    public ViewStub loadingStub;

    /**
     * Null until the first showLoading call inflates the loading stub.
     */
    public LoadingInitView loadingView;
    
    /**
     * The android.R.id.content view of activity_root; setContentLayout clears its id so that only
     * contentFrame carries that id.
     */
    public ViewGroup rootView;
    public Toolbar toolbar;
    public TextView titleView;
    /**
     * Set after initData and onViewsReady have run, so those steps see it as null.
     */
    public DandelionApplication application;


    private void onNavigationClick(View view) {
        onBackPressed();
    }

    public void setupViews() {
        // These lookups depend on activity_root having been set in onCreate.
        toolbarStub = findViewById(R.id.view_stub_toolbar);
        contentFrame = findViewById(R.id.view_stub_content);
        loadingStub = findViewById(R.id.view_stub_init_loading);
        if (hasToolbar()) {
            // The layout must be set before inflate, and a ViewStub can be inflated only once, so
            // setupViews must run once per activity.
            toolbarStub.setLayoutResource(getToolbarLayoutId());
            View toolbar = toolbarStub.inflate();
            initToolbar(toolbar);
        }
    }

    /**
     * Initialize Content(necessary)
     */
    public void initContent() {
        // Subclasses that build their content another way, such as through data binding, override
        // this method.
        setContentLayout(getLayoutId());
    }

    public final void setContentLayout(@LayoutRes int layoutResId) {
        // Inflated with contentFrame as parent for layout params but not attached, so the old
        // children can be removed first.
        View contentView = LayoutInflater.from(this).inflate(layoutResId, contentFrame, false);
        // The content frame takes over the android.R.id.content id from the root view
        contentFrame.setId(android.R.id.content);
        // With the root's id cleared, lookups by android.R.id.content find contentFrame.
        rootView.setId(-1);
        // Removing old children makes each call replace the content rather than stack a second
        // layout.
        contentFrame.removeAllViews();
        contentFrame.addView(contentView);
    }

    /**
     * Initialize Toolbar (optional)
     */
    public void initToolbar(View rootView) {
        // The rootView parameter is the inflated toolbar layout, not the activity's rootView
        // field.
        toolbar = rootView.findViewById(R.id.toolbar_root);
        titleView =  rootView.findViewById(R.id.toolbar_title);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden so that only titleView shows text.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The navigation icon acts like the back button.
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }


    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Applied second, so a non-empty getTitleText result replaces the passed title; the
        // default empty string leaves the passed title shown.
        String titleStr = getTitleText();
        if(titleView != null && !TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
    }


    public void showLoading(boolean show) {
        // The loading stub is inflated only on the first call; later calls reuse loadingView.
        if (loadingView == null) {
            View rootView = loadingStub.inflate();
            loadingView = rootView.findViewById(R.id.view_init_loading);
        }

        // GONE removes the overlay from layout, and setLoading receives the same flag.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingView.setLoading(show);
    }

    public String getTitleText() {
        return "";
    }

    /**
     * Get content view layout resource
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Initialize data
     */
    public abstract void initData();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any theme action bar is hidden before the root is built; initToolbar may later install a
        // toolbar as the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ActivityLifecycleHelper.setup(getApplication(), this);
        // super is used because this class's setContentView only fills contentFrame, which is
        // still null here and would drop the call.
        super.setContentView(R.layout.activity_root);
        rootView = findViewById(android.R.id.content);
        // Order matters: views must be found before content goes into contentFrame, and content
        // must exist before initData and onViewsReady run.
        setupViews();
        initContent();
        initData();
        onViewsReady();


        application = (DandelionApplication) getApplication();
        application.attachActivity(this);

    }

    public void onViewsReady() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the application field set at the end of onCreate.
        releaseApplication();
        LocalDateBase.destroyInstance();
    }
    public void releaseApplication() {
        application.release();
    }

    @Override
    public void setContentView(int layoutResId) {
        // Places the layout into the content frame instead of replacing the root layout
        if (contentFrame != null) {
            // Calls made before setupViews, while contentFrame is still null, have no effect.
            setContentLayout(layoutResId);
        }
    }

    /**
     * Override to enable ToolBar
     */
    public boolean hasToolbar() {
        return false;
    }

    public int getToolbarLayoutId() {
        // Subclasses may return another layout; initToolbar looks for toolbar_root and
        // toolbar_title in it.
        return R.layout.common_toolbar;
    }


    @Override
    public AppCompatDelegate getDelegate() {
        // Each delegate request returns the one from SkinAppCompatDelegateImpl.get for this
        // activity.
        return SkinAppCompatDelegateImpl.get(this, this);
    }


}
