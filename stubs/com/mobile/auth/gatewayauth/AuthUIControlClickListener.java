// Stand-in for Aliyun one-tap phone sign-in (com.mobile.auth.gatewayauth.AuthUIControlClickListener):
// taps on the sign-in page's own controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
