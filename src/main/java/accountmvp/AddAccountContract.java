/*
 * Callbacks the add-account flow raises on success, with a company id, or on an API error.
 */
package accountmvp;

import com.zhouyou.http.exception.ApiException;

/**
 * What the add-account presenter reports back to AddAccountUI.
 */
public interface AddAccountContract {
    void onAccountAdded(int companyId);

    void onApiError(ApiException e);
}
