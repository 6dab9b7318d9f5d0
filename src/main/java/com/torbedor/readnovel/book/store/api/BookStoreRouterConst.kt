/*
 * Route paths and parameter keys for the book store module, shared by callers and the module's
 * pages and providers. Each route is the shared prefix plus a name, and the PARAM_ keys name the
 * arguments passed with them.
 */
package com.torbedor.readnovel.book.store.api

object BookStoreRouterConst {

    /**
     * Every route is built from this prefix at compile time, so changing it moves all of them
     * together.
     */
    private const val BOOK_STORE_ROUTER_PREFIX = "/main/book_store/"

    /**
     * 获取Provider
     */
    const val PROVIDER_BOOK_STORE = BOOK_STORE_ROUTER_PREFIX + "provider_book_store"
    const val PAGE_BOOK_SECTION = BOOK_STORE_ROUTER_PREFIX + "book_section"
    const val PAGE_BOOK_TAG = BOOK_STORE_ROUTER_PREFIX + "book_tag"
    const val PAGE_CATEGORY_NAV = BOOK_STORE_ROUTER_PREFIX + "category_list"
    const val PAGE_CHANNEL_NAV = BOOK_STORE_ROUTER_PREFIX + "channel_nav"
    const val PROVIDER_BOOK_STORE_GLOBAL_SETTING = BOOK_STORE_ROUTER_PREFIX + "global_setting"
    const val PAGE_RANK_CATEGORY_NAV = BOOK_STORE_ROUTER_PREFIX + "rank_category_nav"
    const val PAGE_RANK_CATEGORY_NAV_ACT = BOOK_STORE_ROUTER_PREFIX + "rank_category_nav_act"

    /**
     * Keys are matched by their string value, so sender and receiver must use the same constant.
     */
    const val PARAM_CHANNEL_NAME = "param_channel_name"
    const val PARAM_CHANNEL_KEY = "param_channel_key"
    const val PARAM_BLOCK_TYPE = "param_block_type"
    const val PARAM_BLOCK_NAME = "param_block_name"
    const val PARAM_BLOCK_ID = "param_block_id"
    const val PARAM_BLOCK_NUM = "param_block_num"
    const val PARAM_POSITION = "param_position"
    const val PARAM_TRIGGER_CONDITIONS = "param_trigger_conditions"

    const val PARAM_ID = "param_id"
    const val PARAM_BOOK_JUMP_TYPE = "param_book_jump_type"
    /**
     * PARAM_TYPE maps to "param_data_type" while PARAM_STYLE maps to "param_type"; go by the
     * value, not the constant's name.
     */
    const val PARAM_TYPE = "param_data_type"
    const val PARAM_STYLE = "param_type"
    const val PARAM_TITLE = "param_title"
    /**
     * Unlike the other keys, this value has no "param_" prefix.
     */
    const val PARAM_AUTHOR_ID = "author_id" // 作者id
    const val PARAM_TAG_ID = "param_tag_id" // 标签id
    const val PARAM_GENRE_ID = "param_genre_id" // 分类id

    const val PARAM_RANK_TYPE = "param_rank_type"
    const val PARAM_RANKING_ID = "param_ranking_id"
}
