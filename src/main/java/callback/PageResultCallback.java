/*
 * A callback pair for a function page's outcome. onFailure is empty by default, so implementers
 * need to handle only success.
 */
package callback;

import dandelion.com.oray.dandelion.bean.FunctionPageResult;

/**
 * Result of a function page opened through EmptyUiNavigator: FunctionEmptyFragment reports
 * whether the page ended in success.
 */
public interface PageResultCallback {

    void onSuccess(FunctionPageResult result);

    default void onFailure(FunctionPageResult result) {
    }
}
