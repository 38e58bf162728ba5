/*
 * Declares callbacks through which list logic drives its screen: title, path, refresh indicator,
 * messages, item results, load failure and page changes. Its methods match ResourceListView,
 * except that showToast2 takes the place of showToast.
 */
package app.valnedex;

import dandelion.com.oray.dandelion.bean.ResourceMultiEnpty;

import java.util.List;

public interface ResourceListCallback {

    void setTitle(String title);

    void setRefreshing(boolean refreshing);

    void showToast2(String msg);

    void showDialogMessage(String msg);

    void onItemDeleted(ResourceMultiEnpty fileBean);

    void onItemClicked(ResourceMultiEnpty fileBean);

    void onLoadFailed(Throwable throwable);

    void onPageChanged(int page);

    void setPath(String path);

    void showItems(List<ResourceMultiEnpty> resourceMultiEmptyList);

}
