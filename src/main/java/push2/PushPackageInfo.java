/*
 * Records one package's push state: its name, push and package versions, app name, and the
 * blacklist and push-enabled flags.
 */
package push2;

import android.text.TextUtils;

public final class PushPackageInfo {
  public String packageName;
  /**
   * Both versions stay -1 until their setter is called.
   */
  public long pushVersion = -1;
  public int packageVersion = -1;
  public boolean inBlackList = false;
  public boolean pushEnable = false;
  public String appName;
  public PushPackageInfo(String pkgName) {
      // TextUtils.isEmpty is true for both null and "", so either one throws IllegalAccessError,
      // which is an Error rather than an Exception, so catch (Exception) does not stop it.
      if (TextUtils.isEmpty(pkgName)) {
          throw new IllegalAccessError("PushPackageInfo need a non-null pkgName.");
      }
      this.packageName = pkgName;
  }
  public final String getPackageName() {
      return packageName;
  }
  public final void setPackageVersion(int packageVersion) {
    this.packageVersion = packageVersion;
  }
  public final void setPushVersion(long pushVersion) {
    this.pushVersion = pushVersion;
}
  public final void setAppName(String appName) {
    this.appName = appName;
}
  public final void setPushEnable(boolean pushEnable) {
    this.pushEnable = pushEnable;
}
  public final long getPushVersion() {
    return pushVersion;
}
 public final boolean isInBlackList() {
    return inBlackList;
}
  public final boolean isPushEnable() {
    return pushEnable;
}
  @Override
  public final String toString() {
    // appName is not included in this text.
    return "PushPackageInfo{" +
            "mPackageName=" + packageName +
            ", mPushVersion=" + pushVersion +
            ", mPackageVersion=" + packageVersion +
            ", mInBlackList=" + inBlackList +
            ", mPushEnable=" + pushEnable +
            '}';
        }

}
