/*
 * Records a book-item database write (operation, book, row id, file path, reason) as a tech trace
 * named task_rd_tech_book_item_db_write, with its JSON keys set by @SerializedName.
 */
package com.torbedor.component.reader.impl.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class BookItemDbWriteTechEvent(
        @SerializedName("operation")
        val operation : String,

        @SerializedName("book_id")
        val bookId: Int,

        @SerializedName("row_id")
        val rowId: Long,

        @SerializedName("file_path")
        val filePath: String?,

        @SerializedName("reason")
        val reason: String,

        ): AbsTechTrace("task_rd_tech_book_item_db_write")
