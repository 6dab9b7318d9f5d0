/*
 * Each observer is wrapped so that it remembers how many values had been set when it registered,
 * and it forwards only values set after that. postValue is routed through a main-thread Handler
 * into setValue, so every posted value is counted. Forever observers are mapped to their wrappers
 * so that removeObserver can find the wrapper it registered.
 */
package com.torbedor.readFunc.msg.androidx;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 不回放的 LiveData：观察者只收到注册之后发出的值（不会收到注册前的最后一个值）；
 * postValue 的每个值都逐个在主线程送达，不会被后一个值合并掉。
 *
 * @param <T> 值类型
 * @param <O> 观察者宿主类型
 */
public class UnPeekLiveData<T, O extends LifecycleOwner> extends LiveData<T> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int version;
    private final Map<Observer<? super T>, Observer<T>> foreverWrappers = new HashMap<>();

    @Override
    protected void postValue(T value) {
        // Each value becomes its own main-thread message, so setValue runs once per value on the
        // main thread, as LiveData requires.
        mainHandler.post(() -> setValue(value));
    }

    @Override
    protected void setValue(T value) {
        // version is the count of values set. An observer registered after 3 sets starts at 3 and
        // forwards only the 4th value onward.
        version++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        Observer<T> wrapped = wrap(observer);
        // The caller's observer is stored as the key because it is all that removeObserver will
        // receive.
        foreverWrappers.put(observer, wrapped);
        super.observeForever(wrapped);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapped = foreverWrappers.remove(observer);
        super.removeObserver(wrapped != null ? wrapped : observer);
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        final int startVersion = version;
        return new Observer<T>() {
            private int seenVersion = startVersion;

            @Override
            public void onChanged(T value) {
                // When LiveData redelivers the same value, for example on a lifecycle restart,
                // version has not grown, so nothing is forwarded.
                if (version > seenVersion) {
                    seenVersion = version;
                    observer.onChanged(value);
                }
            }
        };
    }
}
