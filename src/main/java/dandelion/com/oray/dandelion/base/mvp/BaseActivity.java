/*
 * Base activity that hides the support action bar, adapts display density, colors the status bar
 * and installs an empty FrameLayout as the content view. It registers itself with the application
 * object on create and unregisters on destroy. It also prepares a loading image backed by an
 * animation drawable.
 */
package dandelion.com.oray.dandelion.base.mvp;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.common.utils.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;

import app.common.DensityAdapter;

import app.common2.UiUtils;

public abstract class BaseActivity extends AppCompatActivity {
    public DandelionApplication application;
    public Context context;
    public ImageView loadingImage;
    public View loadingView;
    public AnimationDrawable loadingAnimation;
    public FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        //修改dpi
        DensityAdapter.adaptDensity(getApplication(), this);
        //设置状态栏颜色
        setStatusBar();

        // The content view is this empty container, so any layout shown later must be added to
        // rootLayout.
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        //已封装activity帮助管理类
        application = (DandelionApplication) getApplication();
        application.addActivity(this);

        context = this;

        //加载动画布局
        loadingView = View.inflate(this, R.layout.loading_view, null);
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_loading);
        // The drawable becomes the image's background but is not started here.
        loadingAnimation = (AnimationDrawable) UiUtils.getDrawableCompat(this, R.drawable.loading_anim);
        loadingImage.setBackground(loadingAnimation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // application is set only once onCreate reaches the cast, so an activity destroyed before
        // that point skips removal.
        if (application != null) {
            application.removeActivity(this);
        }
    }

    /**
     * onCreate calls this before the content view is set; subclasses may override it to use
     * another color.
     */
    public void setStatusBar() {
        StatusBarUtil.setColor(this,getResources().getColor(R.color.bg_colorPrimary),0);
    }
}
