/*
 * Defines the string names used for analytics event names, parameter keys and parameter values,
 * along with three helpers that build event names from a content word. Most names follow a prefix
 * pattern: TRACK_EVENT_ for events, TRACK_KEY_ for keys and TRACK_POS_ for values, but a few do
 * not fit it. Nothing here sends or records anything, so callers pair these strings themselves.
 */
package com.torbedor.base

/**
 * These two follow the helper patterns below: getClickContentEvent("read") gives
 * "click_read_content" and getGetContentEvent("read") gives "get_read_content".
 */
const val TRACK_AD_UNLOCK_TIP_CLICK = "click_read_content"
const val TRACK_AD_UNLOCK_TIP_PV = "get_read_content"


const val TRACK_EVENT_CLICK_WINDOW = "click_window"
const val TRACK_EVENT_POP_WINDOW = "pop_window"

/**
 * The leading double underscore means this name can never equal one built by the three helpers,
 * which always begin with click_, get_ or enter_.
 */
const val TRACK_EVENT_PAGE_ON_RESUME = "__event_page_on_resume"


const val TRACK_KEY_SOURCE = "source"
const val TRACK_KEY_TYPE = "type"
const val TRACK_KEY_POSITION = "position"

const val TRACK_KEY_WINDOW_NAME = "window_name"
const val TRACK_KEY_WINDOW_Id = "window_id"
const val TRACK_KEY_WINDOW_TYPE = "window_type"

/**
 * 内容类别
 */
const val TRACK_KEY_CONTENT = "content"

/**
 * 书籍类型
 */
const val TRACK_KEY_BOOK_TYPE = "book_type"

const val TRACK_KEY_BOOK_ID = "book_id"

const val TRACK_KEY_BOOK_NAME = "book_name"

const val TRACK_KEY_BLOCK_NUM = "block_number"

const val TRACK_KEY_BOOK_NUM = "book_number"

const val TRACK_KEY_GENRE_ID = "genre_id"

const val TRACK_KEY_GENRES = "genres"

const val TRACK_KEY_FROM_PAGE = "from_page"

const val TRACK_KEY_FROM_PAGE_TYPE = "from_page_type"

const val TRACK_KEY_FROM_BOOK_ID = "from_book_id"

const val TRACK_KEY_PAGE = "page"

const val TRACK_KEY_PAGE_TYPE = "page_type"

const val TRACK_KEY_BLOCK_ID = "block_id"

const val TRACK_KEY_BLOCK_NAME = "block_name"

const val TRACK_KEY_BLOCK_TYPE = "block_type"

const val TRACK_KEY_BANNER = "banner"

const val TRACK_KEY_BANNER_ID = "banner_id"

const val TRACK_KEY_BANNER_NAME = "banner_name"

/**
 * The value "tag" is the same as TRACK_POS_TAG, so one string can appear as both a key and a
 * value.
 */
const val TRACK_KEY_CATEGORY_TAG_ID = "tag"

const val TRACK_KEY_RANKING_ID = "ranking_id"

const val TRACK_POS_CHANNEL_PAGE = "channel_page"

const val TRACK_POS_BOOK = "book"
const val TRACK_POS_BLOCK = "block"
const val TRACK_POS_BLOCK_MORE = "blockmore"
const val TRACK_POS_GENRE = "genre"
const val TRACK_POS_ADD_BOOK_SHELF = "addbookshelf"
const val TRACK_POS_SEARCH = "search"
const val TRACK_POS_CHANGE_LANG = "change_lang"
/**
 * Although it sits among the TRACK_POS_ values, its name marks it as a key.
 */
const val TRACK_KEY_SELECT_LANG = "select_lang"
const val TRACK_CHANGE_LANG_SUCCESS = "change_lang_success"
const val TRACK_KEY_BAR_TAB = "bar_tab"
const val TRACK_KEY_DISCOVER = "discover"
const val TRACK_KEY_TOP_TAB = "top_tab"
const val TRACK_KEY_TOP_TAB_ID = "top_tab_id"

const val TRACK_POS_RANKING_TAB = "ranking_tab"
const val TRACK_KEY_RANK_TAB_ID = "ranking_tabid"

const val TRACK_BLOCK_BOOK_SIMILAR = "similar"
const val TRACK_BLOCK_BOOK_DETAIL = "bookdetail"
const val TRACK_BLOCK_BOOK_OTHER = "other-books"

const val TRACK_POS_TAB_BAR = "tabbar"
const val TRACK_POS_RANKING_TYPE = "rankingtype"
const val TRACK_POS_TAG = "tag"
const val TRACK_POS_CHANNEL = "channel"
/**
 * This has the same value as TRACK_KEY_GENRES, so the key it is paired with is what tells the two
 * apart.
 */
const val TRACK_POS_GENRES = "genres"
const val TRACK_KEY_ITEM_TYPE = "item_type"

/**
 * This is the same string as TRACK_POS_BOOK_STATUS_ALL, so the paired key is the only thing that
 * tells the two uses apart.
 */
const val TRACK_POS_BOOK_TAG_ALL = "all"

const val TRACK_KEY_RECOMMEND_REQUEST_ID = "recommend_request_id"

const val TRACK_ENTER_SHORT_PAGE = "enter_shortread_page"

const val TRACK_POS_DELETE = "delete"
const val TRACK_POS_BOOK_STATUS = "bookstatus"
const val TRACK_POS_BOOK_STATUS_ALL = "all"
/**
 * Unlike the other values, these two status strings are not ASCII, so anything that compares
 * against them must use exactly the same characters.
 */
const val TRACK_POS_BOOK_STATUS_ONGOING = "连载"
const val TRACK_POS_BOOK_STATUS_COMPLETED = "完结"

const val TRACK_POS_DIAMOND_TAB = "diamond_position"

const val TRACK_POS_WALLET_TOP_UP = "wallet_topup"

const val TRACK_POS_VIP = "vip"

const val TRACK_POS_REWARD = "reward"

const val TRACK_POS_MINE_WALLET = "mine_wallet"

const val TRACK_POS_MINE_INFORMATION = "mine_information"

const val TRACK_POS_MINE_COIN_PACK = "mine_coin_pack"

const val TRACK_POS_MINE_LOGIN = "mine_login"

const val TRACK_POS_MINE_READ_HISTORY = "mine_readhistory"

const val TRACK_POS_MINE_SETTINGS = "mine_settings"

const val TRACK_POS_MINE_HELP_FEEDBACK = "mine_help_feedback"

const val TRACK_POS_SETTING_ACCOUNT_SETTING = "setting_accountsetting"

const val TRACK_POS_SETTING_AUTO_UNLOCK = "setting_autounlock"

const val TRACK_POS_SETTING_AUTO_UNLOCK_SWITCH = "autounlock_switch"

/**
 * The switch states are the pair "open" and "off", so readers must match those exact words.
 */
const val TRACK_POS_SETTING_AUTO_UNLOCK_SWITCH_OPEN = "open"

const val TRACK_POS_SETTING_AUTO_UNLOCK_SWITCH_OFF = "off"

const val TRACK_POS_SETTING_ABOUT_US = "setting_aboutus"

const val TRACK_POS_SETTING_LOG_OUT = "setting_logout"

const val TRACK_POS_COINS = "coins"
const val TRACK_POS_COINS_ACQUIRED = "coins_acquired"
const val TRACK_POS_COINS_USED = "coins_used"

const val TRACK_POS_POINTS_ACQUIRED = "points_acquired"
const val TRACK_POS_POINTS_USED = "points_used"
const val TRACK_POS_POINTS_EXPIRED = "points_expired"

const val TRACK_POS_BONUS = "bonus"
const val TRACK_POS_BONUS_ACQUIRED = "bonus_acquired"
const val TRACK_POS_BONUS_USED = "bonus_used"
const val TRACK_POS_BONUS_EXPIRED = "bonus_expired"

/**
 * This is the only constant in the file with the EVENT_PARAMS_KEY_ prefix instead of TRACK_KEY_.
 */
const val EVENT_PARAMS_KEY_CASHIER_ID = "cashier_id"



/**
 * The name is built by plain concatenation, with no trimming or checking of the input.
 */
fun getClickContentEvent(clickContentEvent: String): String {
    return "click_" + clickContentEvent + "_content"
}

fun getGetContentEvent(getContentEvent: String): String {
    return "get_" + getContentEvent + "_content"
}

/**
 * The parameter name is reused from the helper above. getEnterPageEvent("shortread") gives
 * "enter_shortread_page", the same as TRACK_ENTER_SHORT_PAGE.
 */
fun getEnterPageEvent(getContentEvent: String): String {
    return "enter_" + getContentEvent + "_page"
}
