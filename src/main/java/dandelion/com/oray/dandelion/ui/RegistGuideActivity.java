/*
 * Introduces registration. The panel slides up into place when the screen opens. The button opens
 * RegistActivity and closes this screen, while the back icon leaves with the activity_close exit
 * animation.
 */
package dandelion.com.oray.dandelion.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * @function: 注册介绍Activity
 */
public class RegistGuideActivity extends BaseActivity implements View.OnClickListener {

    private ObjectAnimator objectAnimatorBootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_regist_guide);
        initView();
    }

    private void initView() {
        View rl_bootview = findViewById(R.id.rl_bootview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button g_button = (Button) findViewById(R.id.g_button);
        g_button.setText(R.string.know);
        g_button.setOnClickListener(this);

        // The panel starts 500 dp, converted to pixels, below its place and moves to zero offset
        // within 200 ms.
        objectAnimatorBootView = ObjectAnimator.ofFloat(rl_bootview, "translationY", new float[]{UIUtils.dp2px(500, context), 0.0f});
        objectAnimatorBootView.setDuration(200);
        objectAnimatorBootView.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.g_button) {
            startActivity(new Intent(this, RegistActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the exit uses no enter animation and activity_close for this
        // screen.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the animator to UIUtils.cancelObjectAnimator when the screen is destroyed.
        UIUtils.cancelObjectAnimator(objectAnimatorBootView);
    }
}
