/*
 * Trace event carrying the open request's arguments as one nullable string under the key
 * arguments.
 */
package com.torbedor.readnovel.reader.ui.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class OpenBookBookIdErrorTechEvent(
    @SerializedName("arguments") val arguments: String?,
) : AbsTechTrace("task_rd_tech_open_book_book_id_error")
