/*
 * Declares what a resource list screen must render: title, path and refresh state, toast and
 * dialog messages, shown items, deletions, clicks, load failures and page changes.
 * ResourceListCallback mirrors it, with showToast2 in place of showToast.
 */
package app.valnedex;

import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;

import java.util.List;

public interface ResourceListView {

    void setTitle(String title);

    void setRefreshing(boolean refreshing);

    void showToast(String msg);

    void showDialogMessage(String msg);

    void onItemDeleted(ResourceMultiEnpty fileBean);

    void onItemClicked(ResourceMultiEnpty fileBean);

    void onLoadFailed(Throwable throwable);

    void onPageChanged(int page);

    void setPath(String path);

    void showItems(List<ResourceMultiEnpty> resourceMultiEmptyList);

}
