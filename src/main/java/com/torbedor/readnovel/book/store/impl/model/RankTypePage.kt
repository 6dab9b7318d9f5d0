/*
 * Groups a titled list of rank categories under one page key.
 */
package com.torbedor.readnovel.book.store.impl.model

data class RankTypePage(
    val key: String,
    val title: String,
    val categories: List<RankTypeCategory>
)
