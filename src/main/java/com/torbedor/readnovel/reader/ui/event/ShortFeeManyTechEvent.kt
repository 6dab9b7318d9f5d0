/*
 * Trace event that reports only an int book id under the key book_id.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class ShortFeeManyTechEvent(
    @SerializedName("book_id") val bookId: Int,
) : AbsTechTrace("task_rd_tech_short_fee_many")
