// Stand-in for the Umeng push SDK (com.umeng.message.api.UPushAliasCallback): the outcome of an
// alias change.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean success, String message);
}
