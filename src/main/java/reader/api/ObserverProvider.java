/*
 * Event-bus interface: postMsg sends a key from a source, and observers register with an optional
 * LifecycleOwner and a receiveHandled flag. Unlike the other services, it does not extend
 * IProvider.
 */
package reader.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.lifecycle.EventListener;

/**
 * 事件总线（/func/MsgBusProviderImpl）
 */
public interface ObserverProvider {

    void postMsg(Object source, Object key, boolean isPost);

    void addObserve(@Nullable LifecycleOwner owner, EventListener listener, boolean receiveHandled);

    void removeObserver(@NonNull EventListener listener);
}
