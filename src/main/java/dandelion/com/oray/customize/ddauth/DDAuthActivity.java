/*
 * Receives an authorization result through intent extras, posts its code and state on the event
 * bus when both are present, otherwise logs a failure, then closes without setting any content
 * view.
 */
package dandelion.com.oray.customize.ddauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.common.utils.LogUtils;

import event.EventBus;

public class DDAuthActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String authCode = intent.getStringExtra("authCode");
        String state = intent.getStringExtra("state");
        String error = intent.getStringExtra("error");
        // A missing extra comes back null, which isEmpty also treats as empty, so it takes the
        // failure branch.
        if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(state)) {
            LogUtils.e("DDAuthActivity", "dingding failure error");
        } else {
            EventBus.post("BROADCAST_GET_DINGDING_CODE", authCode, state);
        }
        // Runs on both branches, so the activity closes whatever the outcome.
        finish();
    }
}
