/*
 * A generic single-method callback that receives one value of type T.
 */
package app.callback;

public interface Callback<T> {
    void accept(T t);
}
