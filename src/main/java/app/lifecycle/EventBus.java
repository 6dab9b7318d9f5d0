/*
 * Declares posting a keyed message for a source, optionally sticky, and adding or removing
 * listeners.
 */
package app.lifecycle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EventBus {
    void postMsg(Object source, Object key, boolean isSticky);

    void addObserve(@Nullable Object source, EventListener listener, boolean isObserveSticky);

    void removeObserver(@NonNull EventListener listener);
}
