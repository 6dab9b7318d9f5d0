// Stand-in for the event channel the reader reports shelf events to (a library of the product that
// can't be had here): sent events are kept in memory, in the order sent.
package com.torbedor.event

object Constants {
    /** Where a book added to the shelf was read. */
    object BookSource {
        const val Short = "short"
    }
}

/** A book added to the shelf from a reader of [source]; [auto] when the reader added it itself. */
data class AddBookShelfEvent(val bookId: Int, val source: String, val auto: Boolean)

object EventSender {
    private val events = mutableListOf<Any>()

    fun sendEvent(event: Any) {
        synchronized(events) { events.add(event) }
    }
}
