package com.torbedor.component.reader.api

/**
 * Draws the selection and the notes' underlines.
 */
interface IBookNoteDrawHandler {
    /**
     * The selection's colour for the page's background colour [color].
     */
    fun setSelectColor(color: Int)
}
