package com.torbedor.readFunc.fee.manager;

import app.lifecycle.EventListener;

/**
 * Registered through FeeManager.addObserver together with a LifecycleOwner. Receives fee results
 * broadcast on the message bus.
 */
public interface FeeObserver<P, E> extends EventListener<P, E> {
    /**
     * Called when a new message is available.
     *
     * @param publisher The notification publisher that triggered the event.
     * @param key       The key of the message that triggered the event.
     * @param extra     The object passed as an extra.
     */
    @Override
    void update(P publisher, String key, E extra);
}
