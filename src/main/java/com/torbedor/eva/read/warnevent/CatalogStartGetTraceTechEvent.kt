/*
 * A tech trace that a book's catalog fetch is starting, sent with the book id as book_id.
 */
package com.torbedor.eva.read.warnevent

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class CatalogStartGetTraceTechEvent(
    @SerializedName("book_id") val bookId: String,
) : AbsTechTrace("task_rd_tech_catalog_start_get")
