/*
 * The Context is passed too, so an interceptor can do its own handling before returning false.
 */
package app.push;

import android.content.Context;

/**
 * Sees a push message before its default handling; returning false skips that handling.
 */
public interface PushInterceptor {
    boolean intercept(Context context, PushMessage message);
}
