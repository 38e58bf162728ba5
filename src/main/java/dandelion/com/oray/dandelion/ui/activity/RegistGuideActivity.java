/*
 * Shows a registration guide panel that slides up from 500dp below into place over 200 ms. The
 * button opens RegistActivity and closes this screen, while back closes it with a close animation.
 * The slide animator is kept in a field so that onDestroy can cancel it.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.ui.activity.register.RegistActivity;
import dandelion.com.oray.dandelion.utils.UIUtils;

public class RegistGuideActivity extends BaseActivity implements View.OnClickListener {

    private ObjectAnimator objectAnimatorBootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_guide);
        initView();
    }

    private void initView() {
        View guideKnowView = findViewById(R.id.rl_bootview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button btnBack =  (Button) findViewById(R.id.g_button);
        btnBack.setText(R.string.know);
        btnBack.setOnClickListener(this);
        objectAnimatorBootView = ObjectAnimator.ofFloat(guideKnowView, "translationY", UIUtils.dp2px(500, context),
                0).setDuration(200);
        objectAnimatorBootView.start();
    }

    @Override
    public void onClick(View v) {
        // The back icon goes through onBackPressed, so it gets the same exit transition as the
        // system back key.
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
        // No enter animation for the screen underneath; this one leaves with activity_close.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtils.cancelObjectAnimator(objectAnimatorBootView);
    }
}
