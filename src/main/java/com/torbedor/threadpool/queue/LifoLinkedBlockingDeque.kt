package com.torbedor.threadpool.queue

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * A blocking queue that hands out the newest element first: every insert goes to the head.
 */
class LifoLinkedBlockingDeque<E : Any> : LinkedBlockingDeque<E>() {

    override fun offer(e: E): Boolean = offerFirst(e)

    override fun offer(e: E, timeout: Long, unit: TimeUnit): Boolean = offerFirst(e, timeout, unit)

    override fun add(element: E): Boolean {
        addFirst(element)
        return true
    }

    override fun put(e: E) = putFirst(e)
}
