/*
 * Pairs a category id and name with one rank item from RankCategory.
 */
package com.torbedor.readnovel.book.store.impl.model

data class RankTypeCategory(
    val categoryId: String,
    val categoryName: String,
    val rankItem: RankCategory.RankItem
)
