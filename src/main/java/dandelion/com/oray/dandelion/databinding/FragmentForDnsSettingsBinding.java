/*
 * Exposes the DNS settings screen's list and its two included layouts, an empty-state layout and a
 * title layout, which are bindings of their own rather than views. The constructor stores each
 * after handing the root to ViewDataBinding.
 */
package dandelion.com.oray.dandelion.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Data-binding base for fragment_for_dns_settings.xml.
 * The Impl passes the views with ids in this constructor's argument order.
 */
public abstract class FragmentForDnsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ResourceModuleItemForEmptyDnsSettingsBinding emptyLayout;

  /**
   * rvDnsData is a RecyclerView; this binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvDnsData;

  @NonNull
  public final ResourceModuleItemTitleLayoutBinding titleLayout;

  public FragmentForDnsSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ResourceModuleItemForEmptyDnsSettingsBinding emptyLayout, RecyclerView rvDnsData,
      ResourceModuleItemTitleLayoutBinding titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.rvDnsData = rvDnsData;
    this.titleLayout = titleLayout;
  }
}
