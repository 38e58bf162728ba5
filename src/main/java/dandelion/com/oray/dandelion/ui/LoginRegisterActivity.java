/*
 * Shows the login-or-register entry screen. Once the layout is set, both buttons route through
 * onClick, which opens LoginActivity or RegistGuideActivity, and the container view slides up from
 * 1000 pixels below into place over 500 ms. The back key must be pressed twice within one second
 * to exit, and pretime holds the time of the previous press.
 */
package dandelion.com.oray.dandelion.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;

public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {

    private View bootView;
    private ObjectAnimator objectAnimator;
    /**
     * Time in milliseconds of the last back press that showed the exit tip. It starts at 0, so the
     * first press always shows the tip rather than exiting.
     */
    private long pretime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_login_register);
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        // The whole login/register container that the slide animation moves.
        bootView = findViewById(R.id.login_regist);
        startAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_regist:
                startActivity(new Intent(this, RegistGuideActivity.class));
                break;
            default:
                break;
        }
    }

    private void startAnimation() {

        // translationY runs from 1000 to 0, so the view starts offset downward by 1000 pixels and
        // ends at its laid-out position.
        objectAnimator = ObjectAnimator.ofFloat(bootView, "translationY", 1000, 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();

        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bootView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        long afterTime = System.currentTimeMillis();
        // Example: after a tip at t=5000, a press at t=5600 gives 600 and exits. A press at t=6200
        // gives 1200, so it shows the tip again and restarts the window.
        long tvalue = afterTime - pretime;
        if (tvalue > 1000) {
            showToast(R.string.exit_tip);
            pretime = afterTime;
        } else {
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the animator from driving bootView after the activity is gone.
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
