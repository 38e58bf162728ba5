package dandelion.com.oray.dandelion.ddauth;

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
        String code = intent.getStringExtra("authCode");
        String state = intent.getStringExtra("state");
        intent.getStringExtra("error");
        // Only a result with both a code and a state is posted; the state goes along to be checked.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(state)) {
            EventBus.post("BROADCAST_GET_DINGDING_CODE", code, state);
        } else {
            LogUtils.e("DDAuthActivity", "dingding failure error");
        }
        // Finishes on every path, so the activity never stays on screen.
        finish();
    }
}
