/*
 * Result contract reporting either a success payload string or an error.
 */
package app.domain;

public interface DomainResultCallback {

    void onSuccess(String data);

    void onError(Throwable throwable);
}
