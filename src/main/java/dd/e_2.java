/*
 * Adds isCancelled to c_2 so code emitting values can ask whether the receiver has cancelled.
 */
package dd;

public interface e_2<T> extends c_2<T> {

    boolean isCancelled();
}
