/*
 * Exposes the two rows of an account-binding screen, a mobile row and a wechat row, each a
 * RelativeLayout with a matching TextView. The constructor stores them after passing the root to
 * ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data-binding base for fragment_for_ent_bind_account.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForEntBindAccountBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout mobileItem;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final RelativeLayout wechatItem;

  /**
   * Parameter order is mobileItem, tvMobile, tvWechat, wechatItem, not row by row.
   */
  public FragmentForEntBindAccountBinding(
      Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout mobileItem,
      TextView tvMobile, TextView tvWechat, RelativeLayout wechatItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mobileItem = mobileItem;
    this.tvMobile = tvMobile;
    this.tvWechat = tvWechat;
    this.wechatItem = wechatItem;
  }
}
