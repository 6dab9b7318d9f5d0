/*
 * Registries whose observers LifecycleBindingManager removes per owner on destruction.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleObserverRegistry {
    void addObserver(LifecycleOwner owner, EventListener observer);

    void removeObserver(LifecycleOwner owner);
}
