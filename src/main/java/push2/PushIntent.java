/*
 * Holds an Intent together with two flags, keepAlive and clearable, for push handling.
 */
package push2;

import android.content.Intent;

public class PushIntent {
  public boolean clearable;
  public Intent intent;
  public boolean keepAlive;
  /**
   * The two-argument form sets clearable to true.
   */
  public PushIntent(Intent intent, boolean keepAlive) {
    this(intent, keepAlive, true);
  }
  public PushIntent(Intent intent, boolean keepAlive, boolean clearable) {
    this.intent = intent;
      this.keepAlive = keepAlive;
      this.clearable = clearable;
  }
  public Intent getIntent() {
      return this.intent;
  }
  public boolean isKeepAlive() {
    return this.keepAlive;
}
  public boolean isClearable() {
    return this.clearable;
}
}
