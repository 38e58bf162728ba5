/*
 * Single-method hook that starts a request for a vpnsn and two string lists.
 */
package dns;

import java.util.List;

public interface QueryAction {
    void request(String vpnsn, List<String> list, List<String> list2) throws Exception;
}
