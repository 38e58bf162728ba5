/*
 * Declares list-screen operations: progress, empty and error states, refresh, paging, and View
 * matching.
 */
package app.valnedex;

import android.view.View;

public interface ResourceListActions {

    void showProgress();

    void hideProgress();

    void showEmptyState();

    void showError(String body);

    void refresh();

    void loadMore();

    boolean isTargetView(View view);

}
