/*
 * Callback pair: onSuccess carries a vpnsn with two lists, and onError carries a Throwable.
 */
package dns;

import java.util.List;

public interface QueryObserver {
    void onError(Throwable throwable);

    void onSuccess(String vpnsn, List<String> list, List<String> list2);
}
