/*
 * Publishes messages through the inherited live-data value and lets listeners subscribe to it.
 * postMsg wraps source and key in an EventMessage whose handled flag records isPost, then posts
 * it. Each observer that addObserve registers unwraps the message and forwards its source, key and
 * value to its listener.
 */
package com.torbedor.readFunc.msg.androidx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.torbedor.router.annotation.Provider;

import reader.api.ObserverProvider;

import app.lifecycle.EventListener;
import app.lifecycle.EventListener.EventMessage;

/**
 * @Description 事件总线实现
 */
@Provider(path = "/func/MsgBusProviderImpl")
public class MsgBusProvider extends UnPeekLiveData<Object, LifecycleOwner> implements ObserverProvider {

    @Override
    public void postMsg(Object source, Object key, boolean isPost) {
        EventMessage message = new EventMessage(source, null, key);
        // Observers registered with receiveHandled false skip any message posted with isPost true.
        message.handled = isPost;
        super.postValue(message);
    }

    @Override
    public void removeObserver(@NonNull EventListener l) {
    }

    @Override
    public void addObserve(@Nullable LifecycleOwner owner, EventListener listener, boolean receiveHandled) {
        Observer observer = new Observer<EventMessage>() {
            @Override
            public void onChanged(EventMessage message) {
                if (receiveHandled || !message.handled) {
                    listener.update(message.source, message.key, message.value);
                }
            }
        };
        // With an owner, the observer is tied to that owner's lifecycle; with null, it is
        // registered with no owner at all.
        if (owner != null) {
            super.observe(owner, observer);
        } else {
            super.observeForever(observer);
        }
    }
}
