package com.torbedor.readnovel.search.impl.model

/**
 * 搜索无结果：结果列表的空状态行，其后是推荐书籍
 */
data class SearchResultEmptyItem(val keyWord: String)
