/*
 * Builds lists of RankTypePage in two ways. The first regroups categories that each hold rank
 * items into pages keyed by rank type. The second maps a RankNavBody whose items are already
 * grouped by type. JvmName fixes the Java-facing class name of these extensions.
 */
@file:JvmName("RankCategoryKt")

package com.torbedor.readnovel.book.store.impl.model

/**
 * Regroups the rank items of each category by rank type, keeping at most one
 * entry per category inside each type page.
 */
fun List<RankCategory>.transposeToRankTypePages(): List<RankTypePage> {
    if (isEmpty()) return emptyList()

    // Linked maps keep pages, and titles, in the order each type is first met.
    val groupedByType = linkedMapOf<String, MutableList<RankTypeCategory>>()
    val typeNameMap = linkedMapOf<String, String>()

    this.forEach { category ->
        val categoryId = category.id?.toString() ?: return@forEach
        val categoryName = category.name.orEmpty()
        val rankList = category.rankList.orEmpty()
        rankList.forEach { rankItem ->
            if (rankItem.id.isBlank()) return@forEach
            // Example: category 1 with items {id x, type t} and {id z, type ""}, and category 2
            // with {id y, type t}, give page t with categories 1 and 2 and page z with category 1.
            val type = rankItem.type?.takeIf { it.isNotBlank() } ?: rankItem.id
            val typeName = rankItem.typeName?.takeIf { it.isNotBlank() }
                ?: rankItem.name.orEmpty()
            // The first non-blank typeName seen for a type becomes the page title; later differing
            // names are ignored.
            typeNameMap.putIfAbsent(type, typeName)
            val list = groupedByType.getOrPut(type) { mutableListOf() }
            // Keeps only the first item of a category within a type, using a linear scan of that
            // type's list.
            if (list.none { it.categoryId == categoryId }) {
                list.add(
                    RankTypeCategory(
                        categoryId = categoryId,
                        categoryName = categoryName,
                        rankItem = rankItem
                    )
                )
            }
        }
    }

    return groupedByType.map { (type, categories) ->
        RankTypePage(
            key = type,
            title = typeNameMap[type].orEmpty(),
            categories = categories
        )
    }
}

/**
 * Unlike the transpose, this does no blank filtering or deduplication.
 */
fun RankNavBody.toRankTypePages(): List<RankTypePage> {
    val navItems = ranks.orEmpty()
    return navItems.map { navItem ->
        RankTypePage(
            key = navItem.type,
            title = navItem.name,
            categories = navItem.categories.orEmpty().map { category ->
                RankTypeCategory(
                    categoryId = category.id,
                    categoryName = category.name,
                    rankItem = RankCategory.RankItem(
                        id = category.id,
                        name = category.name,
                        type = navItem.type,
                        typeName = navItem.name
                    )
                )
            }
        )
    }
}
