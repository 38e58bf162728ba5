/*
 * Source callback: a receives an e_2 to emit values into and may throw any Exception.
 */
package dd;

public interface f_2<T> {
    void a(e_2<T> emitter) throws Exception;
}
