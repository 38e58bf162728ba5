package app.common2;

import com.umeng.commonsdk.UMConfigure;

import app.common.AppInitializer;

/**
 * Runs once the user has accepted the privacy policy: tells the Umeng SDKs (analytics, push,
 * link) that consent was given, as MobSDK is told just before.
 */
public class ThirdSdkInitializer {

    public void init() {
        UMConfigure.submitPolicyGrantResult(AppInitializer.getContext(), true);
    }
}
