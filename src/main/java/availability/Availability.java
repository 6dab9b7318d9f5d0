/*
 * Callback contract: whenAvailable takes a non-null Listener, whose handle method receives an
 * AvailableResult.
 */
package availability;

import androidx.annotation.NonNull;

public interface Availability {
    interface Listener {
        void handle(AvailableResult result);
    }

    void whenAvailable(@NonNull Listener listener);
}
