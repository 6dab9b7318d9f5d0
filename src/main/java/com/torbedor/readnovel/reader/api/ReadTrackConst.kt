/*
 * Defines top-level string constants for reader tracking: a page name, page types for normal and
 * short reading, event keys, a menu position, and source values that record where a book was
 * opened from. They carry no logic, so only their string values matter to whoever reads them.
 */
package com.torbedor.readnovel.reader.api

const val TRACK_PAGE_NAME_READ = "阅读器"

// 阅读器
const val TRACK_PAGE_TYPE_READ = "read"
/**
 * Has the same string as IReader.EXT_CHAPTER_ID but is a separate constant, so changing one does
 * not change the other.
 */
const val TRACK_KEY_READ_CID = "cid"

// 阅读器 短剧
const val TRACK_PAGE_TYPE_READ_SHORT = "shortread"

//阅读器 共有
const val TRACK_KEY_READ_CLICK_AREA = "click_area"
/**
 * click_area above is a key name, while read_menu is a value for a position.
 */
const val TRACK_POS_READ_MENU = "read_menu"

/**
 * Each OPEN_BOOK_TYPE value is a distinct snake_case string. A new source needs its own unique
 * string so that sources stay distinguishable.
 */
const val OPEN_BOOK_TYPE_BOOK_VIEWED_HISTORY = "book_viewed_history"// 阅读历史
const val OPEN_BOOK_TYPE_BOOK_TTS = "book_tts"// cm-tts阅读历史
const val OPEN_BOOK_TYPE_BOOK_SHELF = "book_shelf"//书架
const val OPEN_BOOK_TYPE_BOOK_CATEGORY = "book_category"//分类栏目
const val OPEN_BOOK_TYPE_BOOK_TAG = "book_tag"//主题标签
const val OPEN_BOOK_TYPE_BOOK_RANK = "book_rank"//榜单列表
const val OPEN_BOOK_TYPE_BOOK_CHANNEL = "book_channel"//频道列表
const val OPEN_BOOK_TYPE_BOOK_SECTION = "book_section"//分区列表
const val OPEN_BOOK_TYPE_DEEP_LINK = "deep_link"//外链
const val OPEN_BOOK_TYPE_PUSH = "push"//推送
const val OPEN_BOOK_TYPE_VIP_BOOK_RECOMMENDATIONS = "vip_book_recommendations" // VIP_书籍推荐
const val OPEN_BOOK_TYPE_UNSUBSCRIBE_CARD_ONE = "unsubscribe_card_one" // 不订阅作品推荐卡第一梯次
const val OPEN_BOOK_TYPE_UNSUBSCRIBE_CARD_TWO = "unsubscribe_card_two" // 不订阅作品推荐卡第二梯次
const val OPEN_BOOK_TYPE_SEARCH_RESULT = "search_result" // 搜索结果页
const val OPEN_BOOK_TYPE_SEARCH_RECOMMEND = "search_recommend" // 搜索页推荐作品
const val OPEN_BOOK_TYPE_YOU_MIGHT_LIKE_POP_NEW = "you_might_like_pop_new" // 漫画不喜欢弹窗新书
const val OPEN_BOOK_TYPE_WALLET = "wallet" // 钱包

/**
 * Sources from detail-page sections, operation slots, short collections and splicing use the same
 * OPEN_BOOK_TYPE naming and string style.
 */
const val OPEN_BOOK_TYPE_DETAIL_PAGE_SIMILAR = "detail_page_similar" // 详情页相似作品
const val OPEN_BOOK_TYPE_DETAIL_PAGE_OTHER_WORK = "detail_page_other_work" // 详情页其它作品
const val OPEN_BOOK_TYPE_OTHER_WORK_SEE_ALL = "other_work_see_all" // 其它作品查看全部
const val OPEN_BOOK_TYPE_OPERATION = "operation" // 运营位书籍
const val OPEN_BOOK_TYPE_SHORT_COLLECTION = "short_collection" // 短剧合集
const val OPEN_BOOK_TYPE_SPLICING = "splicing" // 拼书

/**
 * Like the other sources, this is a plain string value.
 */
const val OPEN_BOOK_TYPE_GUIDEBAR = "guidebar" // 兜底层引导bar

const val OPEN_BOOK_TYPE_TTS_RECOMMEND_DIALOG = "tts_recommend_dialog"//听书推荐弹窗
