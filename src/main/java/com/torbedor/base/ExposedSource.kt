package com.torbedor.base

import java.util.UUID

/**
 * Why an item's exposure is checked. A page resume is forced: items already reported are
 * reported again, once per resume (each resume has its own key).
 */
sealed class ExposedSource {

    open val isForce: Boolean
        get() = false

    object Scroll : ExposedSource() {
        override fun toString(): String = "Scroll"
    }

    object AttachedToWindow : ExposedSource() {
        override fun toString(): String = "AttachedToWindow"
    }

    class PageResume(val key: String) : ExposedSource() {
        override val isForce: Boolean
            get() = true

        override fun toString(): String = "PageResume($key)"
    }

    companion object {
        fun generateRandomPageResume(): ExposedSource = PageResume(UUID.randomUUID().toString())
    }
}
