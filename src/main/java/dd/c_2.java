/*
 * Receives a stream's values through onNext and its end through onError or onComplete.
 */
package dd;

public interface c_2<T> {

    void onError(Throwable throwable);

    void onComplete();

    void onNext(T t);

}
