/*
 * Callback contract for starting a domain check and receiving its outcome.
 */
package app.domain;

public interface DomainCheckCallback {

    void checkDomain(String body);

    void onResult(String msg);

    void onError(Throwable throwable);
}
