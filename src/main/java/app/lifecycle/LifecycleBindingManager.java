/*
 * Keeps one shared lifecycle observer and a map from each lifecycle owner to the registries bound
 * to it, so many registries cost one observer per owner. bind adds a registry to its owner's list
 * and attaches the observer. When the owner reaches DESTROYED, the observer calls unbind, which
 * asks each registry to drop its observers for that owner and then forgets the owner.
 */
package app.lifecycle;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解决创建过多的事件监听 lifecycleObserver
 */
public class LifecycleBindingManager {
    private static LifecycleBindingManager instance;

    private LifecycleBindingManager() {
    }

    public static LifecycleBindingManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleBindingManager.class) {
                if (instance == null) {
                    instance = new LifecycleBindingManager();
                }
            }
        }
        return instance;
    }

    private LifecycleEventObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // The owner's state is checked rather than the event, so any event delivered once the
            // owner is DESTROYED triggers the cleanup.
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                unbind(source);
            }
        }
    };

    private Map<LifecycleOwner, List<LifecycleObserverRegistry>> observersByOwner = new HashMap<>();

    @SuppressLint("RestrictedApi")
    public void bind(@Nullable LifecycleOwner owner, @NonNull LifecycleObserverRegistry listener) {
        if (owner == null) return;
        List<LifecycleObserverRegistry> list = observersByOwner.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            observersByOwner.put(owner, list);
        }
        // The list allows duplicates: binding the same registry twice to one owner makes unbind
        // call its removeObserver twice.
        list.add(listener);
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    public void unbind(LifecycleOwner owner) {
        if (owner == null) return;
        owner.getLifecycle().removeObserver(lifecycleObserver);
        List<LifecycleObserverRegistry> list = observersByOwner.get(owner);
        if (list != null) {
            for (LifecycleObserverRegistry listener : list) {
                listener.removeObserver(owner);
            }
            observersByOwner.remove(owner);
        }
    }

    public void unbind(LifecycleObserverRegistry listener) {
        if (listener == null) return;
        // Removes only the first match from each owner's list, leaves empty lists and the
        // lifecycle observer in place, and doesn't call removeObserver on the registry.
        Collection<List<LifecycleObserverRegistry>> values = observersByOwner.values();
        for (List<LifecycleObserverRegistry> list : values) {
            if (list != null) {
                list.remove(listener);
            }
        }
    }

}
