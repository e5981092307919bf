/*
 * Generic one-method callback that delivers a single value of type T.
 */
package unnamed;

public interface ActionCallback<T> {
    void onAction(T value);
}
