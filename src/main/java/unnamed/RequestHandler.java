/*
 * Handles a request of type T with a context and reports through a ResultCallback.
 */
package unnamed;

import android.content.Context;

public interface RequestHandler<T> {
    void handle(Context context, T request, ResultCallback resultCallback);
}
