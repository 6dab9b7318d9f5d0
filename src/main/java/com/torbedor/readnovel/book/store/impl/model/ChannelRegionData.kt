/*
 * Models the content regions of a channel page that arrive as JSON. GsonTypeAdapter reads each
 * region's "style" string and decodes the object into the matching subclass, or into
 * UnknowTypeData when the style is not listed. Each subclass expands itself into ChannelRegionUI
 * rows through uiList, and most subclasses build that list lazily, once. initTrack has to run with
 * the region's position before tracking: it sets regionTrackNum and links nested sections, rank
 * tabs and tags to their parents. onTrackEvent then adds block or genre fields to event params
 * with putIfAbsent, so it never overwrites keys that are already set.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * Sealed root of all region kinds. It holds the shared tracking state (regionTrackNum and the
 * exposure flag) and declares the uiList and diffing contract that every subclass implements.
 */
sealed class ChannelRegionData : UITrack.IUITrackable, Parcelable {
    companion object {
        /**
         * 推书部分
         */
        const val SECTION_STYLE_RANK_4X2 = "class_bill_rank_new"
        /**
         * The adapter decodes these three rank styles as RankGroupData. RANK_4X2 and
         * RANK_3_N_ABORD also choose their own data row type in RankGroupData.getDataListUIType.
         */
        const val SECTION_STYLE_RANK = "class_bill_ranking"
        /**
         * The adapter decodes these three category styles as CategoryGroupData.
         * CategoryGroupData.onTrackEvent adds ranking_tabid and tag only for these styles, and 4X1
         * and 4X2 select REGION_TYPE_DATA_SIMPLE.
         */
        const val SECTION_STYLE_CATEGORY = "class_bill_3_1_os"
        const val SECTION_STYLE_CATEGORY_4X1 = "class_bill_1_4_abord"
        const val SECTION_STYLE_CATEGORY_4X2 = "class_bill_2_4_new"
        const val SECTION_STYLE_RANK_3_N_ABORD = "class_bill_new_3_N"

        /**
         * The book-list styles listed in the adapter's Section branch are decoded as Section. In
         * Section.getUICount, some of them become a single grid row, and the others get one row
         * per book.
         */
        const val SECTION_STYLE_1X4_BOOKS = "billboard_1_4_abord"
        const val SECTION_STYLE_2X4_BOOKS =
            "billboard_2_4_new"
        const val SECTION_STYLE_2X3_BOOKS = "SECTION_STYPE_2ROWS_4COLUMNS"
        const val SECTION_STYLE_1XN_BOOKS_CATEGORY = "billboard_1_n_abord"
        const val SECTION_STYLE_1XN_BOOKS_SLIDE =
            "billboard_1_n_slidem"
        const val SECTION_STYLE_1XN_BOOKS = "billboard_1_n_tag"
        const val SECTION_STYLE_2XN_BOOKS = "billboard_2_n_tag"
        const val SECTION_STYLE_1XN_BOOKS_FEED = "billboard_n_1_new"
        const val SECTION_STYLE_VIP_2X4_BOOKS =
            "VIP_2_4_tag"
        const val SECTION_STYLE_VIP_1_PLUS_4_BOOKS =
            "content_1_4_tag"
        const val SECTION_STYLE_VIP_2XN_BOOKS = "VIP_2_n_tag"
        /**
         * The adapter's when lists neither this style nor the two SINGLE_HORIZON_SLIDING styles,
         * so a region using any of them is decoded as UnknowTypeData.
         */
        const val SECTION_STYLE_SINGLE_VERTICAL = "SECTION_STYPE_1COLUMN_FEED"
        const val SECTION_STYLE_SINGLE_HORIZON_SLIDING =
            "SECTION_STYPE_SIDELIP_SMAALLPIC"
        const val SECTION_STYLE_NEW_FEED_BOOK = "content_feed_n_tag"
        /**
         * In Section, this style adds the might-like header when isShowFeedHeader is set, and it
         * suppresses the footer.
         */
        const val SECTION_STYLE_FEED = "class_bill_2nfeed_os"

        const val SECTION_STYLE_SINGLE_HORIZON_SLIDING_DESC =
            "SECTION_STYPE_SIDELIP_BIGLPIC"

        /**
         * Compared only in onTrackEvent: a SectionGroup with this style adds ranking_tabid for
         * events that come from its children.
         */
        const val SECTION_GROUP_STYLE_RANK = "RANKING_STYLE_3ROWS"

        /**
         * Both banner styles are decoded as Banner.
         */
        const val BANNER_STYLE_FLOW = "banner_abroad"
        const val BANNER_STYLE_GROUP = "ad_menu_os"

        /**
         * 分类部分
         */
        const val CATEGORY_GROUP_SINGLE_HORIZON_SLIDING =
            "CATEGORY_STYLE_SINGLE_ROW"
        const val TAG_GROUP_HORIZON_FLOW =
            "TAG_STYLE_SINGLE_ROW"

        /**
         * Row-kind codes. RankGroupData and CategoryGroupData pass them to each of the three data
         * UI items they build, so each item carries which part of the block it is.
         */
        const val REGION_TYPE_HEADER = 3401
        const val REGION_TYPE_NAV = 3402
        const val REGION_TYPE_TAG = 3403
        const val REGION_TYPE_DATA = 3404
        const val REGION_TYPE_DATA_SIMPLE = 3405
        const val REGION_TYPE_VIP_FEATURED = 3406
        const val REGION_TYPE_VIP_EXCLUSIVE_CARD = 3407
        const val REGION_TYPE_DATA_3_N_ABORD = 3408

        /**
         * Returns name for Section, SectionGroup, TagGroup, CategoryGroup and Banner, and "" for
         * every other subclass, including RankGroupData and CategoryGroupData. Section and the
         * groups have nullable names, so the result can be null. Because it is declared inside the
         * companion object, callers need the companion in scope.
         */
        fun ChannelRegionData.getRegionName(): String? {
            return when (this) {
                is Section -> this.name
                is SectionGroup -> this.name
                is TagGroup -> this.name
                is CategoryGroup -> this.name
                is Banner -> this.name
                else -> ""
            }
        }
    }

    /**
     * Deserialization-only Gson adapter for the sealed base type. write is empty, so only read
     * produces anything.
     */
    class GsonTypeAdapter(val gson: Gson) : TypeAdapter<ChannelRegionData>() {
        override fun write(out: JsonWriter?, value: ChannelRegionData?) {
            //ignore
        }

        override fun read(`in`: JsonReader?): ChannelRegionData? {
            // A null reader yields null instead of a region.
            `in` ?: return null
            // The whole object is parsed into a tree first, so "style" can be inspected before
            // that same tree is decoded into a concrete class. The input must be a JSON object
            // with a string "style".
            val jsonObject = JsonParser.parseReader(`in`).asJsonObject
            val type = jsonObject["style"].asString
            // 根据 style 选择具体的数据类型
            val clazz: Class<out ChannelRegionData> = when (type) {
                SECTION_STYLE_RANK_4X2, SECTION_STYLE_RANK, SECTION_STYLE_RANK_3_N_ABORD ->
                    RankGroupData::class.java

                SECTION_STYLE_CATEGORY, SECTION_STYLE_CATEGORY_4X1, SECTION_STYLE_CATEGORY_4X2 ->
                    CategoryGroupData::class.java

                SECTION_STYLE_1X4_BOOKS, SECTION_STYLE_2X4_BOOKS, SECTION_STYLE_2X3_BOOKS,
                SECTION_STYLE_1XN_BOOKS_FEED,
                SECTION_STYLE_1XN_BOOKS, SECTION_STYLE_NEW_FEED_BOOK, SECTION_STYLE_2XN_BOOKS,
                SECTION_STYLE_VIP_2X4_BOOKS, SECTION_STYLE_VIP_2XN_BOOKS,
                SECTION_STYLE_1XN_BOOKS_SLIDE, SECTION_STYLE_1XN_BOOKS_CATEGORY, SECTION_STYLE_VIP_1_PLUS_4_BOOKS,SECTION_STYLE_FEED ->
                    Section::class.java

                BANNER_STYLE_GROUP, BANNER_STYLE_FLOW -> Banner::class.java
                else -> UnknowTypeData::class.java
            }
            // Decodes the same parsed tree with the injected Gson into the concrete subclass, so
            // that subclass's @SerializedName mappings apply.
            return gson.fromJson(jsonObject, clazz)
        }
    }


    /**
     * 1-based position passed to initTrack and reported as block_number. It stays 0 until
     * initTrack runs.
     */
    var regionTrackNum = 0

    @Transient
    private var exposed = false

    @Transient
    var lastExposedSource: ExposedSource? = null

    /**
     * Backed by the base exposed field. Banner, RankInfo, CategoryNavInfo and CategoryTagInfo
     * override isExposed with their own private field.
     */
    override var isExposed: Boolean
        get() = exposed
        set(isExposed) {
            exposed = isExposed
        }

    /**
     * Adds region identity fields to params according to the concrete type. It returns false in
     * every case, and it returns immediately when params is null. putIfAbsent keeps any value
     * already placed by a more specific trackable.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params ?: return false
        when (this) {
            is Section -> if (sectionGroup == null) {
                // A Section reports block fields only when it stands alone. When sectionGroup is
                // non-null (set by SectionGroup.initTrack), the enclosing group supplies them
                // instead.
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)
            }

            is SectionGroup -> {
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)

                // The tab id is added only when the event did not originate from this group
                // itself, meaning the trackable is not a UITrack wrapping this object. Example:
                // with sectionList [A, B] and selectedIndex 1, a child event gets ranking_tabid =
                // B.id.
                if (this.style == SECTION_GROUP_STYLE_RANK && (trackable as? UITrack)?.trackable != this) {
                    val index = selectedIndex
                    // A null sectionList, or a section with a null id, adds no ranking_tabid.
                    val sectionId = sectionList?.get(index)?.id
                    if (sectionId != null) {
                        params.putIfAbsent("ranking_tabid", sectionId)
                    }
                }
            }

            is RankGroupData -> {
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)
                // Unlike SectionGroup, RankGroupData adds the selected tab's id for every event,
                // whatever the trackable is.
                val index = selectedIndex
                val sectionId = sectionList?.get(index)?.id
                if (sectionId != null) {
                    params.putIfAbsent("ranking_tabid", sectionId)
                }
            }

            is CategoryGroupData -> {
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)
                if (this.style == SECTION_STYLE_CATEGORY
                    || this.style == SECTION_STYLE_CATEGORY_4X1
                    || this.style == SECTION_STYLE_CATEGORY_4X2
                ) {
                    // As in SectionGroup, the selection fields are skipped when the event comes
                    // from this group's own UITrack.
                    if ((trackable as? UITrack)?.trackable != this) {
                        val sectionId = categoryList?.get(selectedNavIndex)?.id
                        if (sectionId != null) {
                            params.putIfAbsent("ranking_tabid", sectionId)
                        }

                        // The tag name comes from the tag at selectedTagIndex inside the nav at
                        // selectedNavIndex. Example: with selectedNavIndex 1 and selectedTagIndex
                        // 0, the name of the first tag in the second nav is reported as "tag".
                        categoryList?.get(selectedNavIndex)?.tagList?.get(selectedTagIndex)?.name?.let {
                            params.putIfAbsent("tag", it)
                        }
                    }
                }
            }

            is CategoryGroup -> {
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)
            }

            is TagGroup -> {
                params.putIfAbsent("position", "block")
                params.putIfAbsent("block_number", regionTrackNum)
                params.putIfAbsent("block_id", this.id)
                params.putIfAbsent("block_name", this.name)
                params.putIfAbsent("block_type", this.style)
            }

            else -> {}
        }
        return false
    }

    /**
     * Records this region's position and wires child objects so that their later tracking events
     * can find their parents and positions. Children are numbered from 1 by the local index.
     */
    fun initTrack(regionTrackNum: Int) {
        // A qualified this is needed because the parameter has the same name as the property it
        // sets.
        this@ChannelRegionData.regionTrackNum = regionTrackNum
        var index = 1
        when (this) {
            is Section -> {
                // Every book receives the whole list as channelBooks, plus this section's
                // bookJumpType.
                bookList?.forEach {
                    it.channelBooks = bookList
                    it.bindParentBookJumpType(bookJumpType)
                }
            }

            is SectionGroup -> {
                // Each child section gets a back-link to this group (which makes
                // Section.onTrackEvent skip block fields) and its own 1-based position. Three
                // sections become positions 1, 2 and 3.
                sectionList?.forEach {
                    it.sectionGroup = this@ChannelRegionData
                    it.initTrack(index)
                    index++
                }
            }

            is RankInfo -> {
                bookList?.forEach {
                    it.channelBooks = bookList
                    // Inside takeUnless, it refers to tacticsId, not the book. A null, empty or
                    // blank tacticsId such as " " stores null as categoryTagId.
                    it.categoryTagId = tacticsId.takeUnless { it.isNullOrBlank() }
                    it.bindParentBookJumpType (bookJumpType)
                }
            }

            is RankGroupData -> {
                // Each RankInfo gets a rankGroup back-link and a 1-based position. Its initTrack
                // call then runs the RankInfo branch, which wires its books.
                sectionList?.forEach {
                    it.rankGroup = this@ChannelRegionData
                    it.initTrack(index)
                    index++
                }
            }

            is CategoryTagInfo -> {
                // Category tag books get only the channelBooks link, with no jump type and no tag
                // id.
                bookList?.forEach {
                    it.channelBooks = bookList
                }
            }

            is CategoryGroupData -> {
                // Tags are numbered consecutively across all navs because index is never reset.
                // Example: a first nav with 2 tags and a second with 3 gives positions 1, 2, 3, 4,
                // 5. The navs themselves are not passed to initTrack, so their regionTrackNum
                // stays 0.
                categoryList?.forEach {

                    it.tagList?.forEach { tag ->
                        tag.initTrack(index)
                        index++
                    }


                }
            }

            else -> {}
        }

    }

    /**
     * Rows this region contributes to the list. Subclasses that use by lazy compute it on first
     * access only. Any flags or selection indexes it reads must therefore be set before that
     * access, and later changes to them are not reflected.
     */
    abstract val uiList: List<ChannelRegionUI<*>>

    /**
     * Identity comparison between regions. Most subclasses match on same class plus equal id.
     */
    abstract fun areItemsTheSame(other: Any?): Boolean

    /**
     * Content comparison. Most subclasses return true, so a pair matched by areItemsTheSame counts
     * as unchanged; UnknowTypeData returns false.
     */
    abstract fun areContentsTheSame(other: Any?): Boolean

    @Parcelize
    data class Banner(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("name")
        var name:String = "",
        @SerializedName("style")
        var style:String = "",
        @Transient
        var isDelete:Boolean = false,
        @SerializedName("items")
        var bannerItems: MutableList<BannerItem>? = mutableListOf()
    ):ChannelRegionData(), Parcelable {
        /**
         * Returns 0 only for a non-null, empty list. A null bannerItems still yields 1. Example:
         * items [] gives 0 rows, items null gives 1 row, and three items give 1 row.
         */
        private fun getUICount(): Int {
            if (bannerItems!=null && bannerItems!!.isEmpty()) {
                return 0
            }
            return 1
        }

        /**
         * Forwards forced exposure to every banner item.
         */
        override fun forceExpose() {
            bannerItems?.forEach {
                it.forceExpose()
            }
        }

        /**
         * Builds at most one ChannelRegionBannerUI, at position 0, which stands for the whole
         * banner list.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                val uis = arrayListOf<ChannelRegionUI<*>>()
                repeat(uiCount) {
                    val ui = ChannelRegionBannerUI(this@Banner, it)
                    uis.add(ui)
                }
                array.addAll(uis)
                array
            }
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is Banner) return false
            if (this.id != other.id) return false
            return true
        }

        /**
         * Separate from the base class's exposed field. The isExposed override below reads and
         * writes only this one.
         */
        private var exposed = false

        override var isExposed: Boolean
            get() = exposed
            set(isExposed) {
                exposed = isExposed
            }

        /**
         * Banner adds block fields for every event and does not check which trackable fired it.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.apply {
                putIfAbsent("position", "block")
                putIfAbsent("block_number", regionTrackNum)
                putIfAbsent("block_name", name)
                putIfAbsent("block_type",style)
                putIfAbsent("block_id",id)
            }
            return false
        }
    }

    /**
     * 书籍分栏
     */
    @Parcelize
    data class Section(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("book_jump_type")
        val bookJumpType: Int? = null,
        @SerializedName("show_category")
        val showCategory: Boolean = false,
        @SerializedName("show_viewer_count")
        val showViewCount: Boolean = false,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName(value = "items", alternate = ["books"])
        var bookList: MutableList<ChannelBook>? = null
    ) : ChannelRegionData(), Parcelable {

        /**
         * Returns the show_category flag decoded from JSON, which defaults to false when absent.
         */
        fun showCategory(): Boolean {
            return this.showCategory
        }

        /**
         * The might-like header appears only for SECTION_STYLE_FEED, matched ignoring case, and
         * only when isShowFeedHeader is set.
         */
        private fun isShowHeaderUI(): Boolean {
            if (SECTION_STYLE_FEED.equals(style,true)) {
                return isShowFeedHeader
            }
            return false
        }

        /**
         * The left-aligned title appears only for SECTION_STYLE_1XN_BOOKS_FEED when
         * isShowFeedHeader is set.
         */
        private fun isLeftFeedHeaderUI(): Boolean {
            if (SECTION_STYLE_1XN_BOOKS_FEED.equals(style,true)) {
                return isShowFeedHeader
            }
            return false
        }

        /**
         * The footer is shown for every style except 2X3 and FEED. A null style also shows it.
         */
        private fun isShowFooterUI(): Boolean {
            return !(SECTION_STYLE_2X3_BOOKS.equals(style, true) || SECTION_STYLE_FEED.equals(
                style,
                true
            ))
        }
        /**
         * This title row also depends on isShowFeedHeader, not on isShowNewFeedHeader.
         */
        private fun isShowFeedHeaderUI(): Boolean {
            if (SECTION_STYLE_NEW_FEED_BOOK.equals(style,true)) {
                return isShowFeedHeader
            }
            return false
        }

        /**
         * Grid-like styles render all books in one row, and any other style gets one row per book.
         * Example: 5 books with "billboard_2_4_new" give 1 row, while 5 books with
         * "billboard_n_1_new" give 5 rows. A null or empty list gives 0 rows.
         */
        private fun getUICount(): Int {
            if (bookList.isNullOrEmpty()) {
                return 0
            } else if (SECTION_STYLE_2X3_BOOKS.equals(style, true) ||
                SECTION_STYLE_1X4_BOOKS.equals(style, true) ||
                SECTION_STYLE_2X4_BOOKS.equals(style, true) ||
                SECTION_STYLE_2XN_BOOKS.equals(style, true) ||
                SECTION_STYLE_1XN_BOOKS.equals(style, true) ||
                SECTION_STYLE_VIP_1_PLUS_4_BOOKS.equals(style, true) ||
                SECTION_STYLE_VIP_2XN_BOOKS.equals(style, true) ||
                SECTION_STYLE_VIP_2X4_BOOKS.equals(style, true) ||
                SECTION_STYLE_1XN_BOOKS_CATEGORY.equals(style, true) ||
                SECTION_STYLE_1XN_BOOKS_SLIDE.equals(style, true)
            ) {
                return 1
            } else {
                return bookList?.size ?: 0
            }
        }

        /**
         * Order: optional headers, then one section UI per counted row (indexed from 0), then the
         * optional footer. Example: style class_bill_2nfeed_os, isShowFeedHeader true and 4 books
         * give the might-like header plus 4 section rows, with no footer, for 5 items.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = ArrayList<ChannelRegionUI<*>>()
                if (isShowHeaderUI()) {
                    array.add(ChannelRegionMightLikeHeaderUI(this))

                }

                if (isShowFeedHeaderUI()) {
                    array.add(ChannelRegionTitleUI(this))
                }

                if (isLeftFeedHeaderUI()) {
                    array.add(ChannelLeftRegionTitleUI(this))
                }

                val uis = ArrayList<ChannelRegionUI<*>>(uiCount)
                repeat(uiCount) {
                    val ui = ChannelRegionSectionUI(this@Section, it)
                    uis.add(ui)
                }
                array.addAll(uis)
                if (isShowFooterUI()) {
                    array.add(ChannelRegionFooterUI(this))
                }
                array
            }
        }

        /**
         * Back-link assigned by SectionGroup.initTrack. It is a body property, so it is not part
         * of the Parcelize constructor state.
         */
        @Expose(deserialize = false, serialize = false)
        var sectionGroup: SectionGroup? = null

        /**
         * Set outside this class. It must be true before uiList is first read for any header
         * predicate to add a row.
         */
        @Transient
        var isShowFeedHeader: Boolean = false

        @Transient
        var isShowNewFeedHeader: Boolean = false

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Two sections count as the same item when both have the same id, including when both ids
         * are null.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is Section) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            bookList?.forEach {
                it.forceExpose()
            }
        }
    }

    /**
     * 多个模块为分组，拥有TAB
     */
    @Parcelize
    data class SectionGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val sectionList: List<Section>? = null
    ) : ChannelRegionData(), Parcelable {

        /**
         * The whole group renders as one row whenever at least one section exists.
         */
        private fun getUICount(): Int {
            if (sectionList.isNullOrEmpty()) {
                return 0
            }
            return 1
        }

        private fun isShowTabUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        /**
         * Builds header, tab bar, one group UI and footer, which is always 4 items when sections
         * exist. The group UI captures selectedIndex as it was on first access.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                if (isShowHeaderUI()) {
                    array.add(ChannelRegionHeaderUI(this))

                }
                if (isShowTabUI()) {
                    array.add(ChannelRegionSectionGroupTabUI(this))

                }
                val uis = arrayListOf<ChannelRegionUI<*>>()
                repeat(uiCount) {
                    val ui = ChannelRegionSectionGroupUI(this@SectionGroup, it, selectedIndex)
                    uis.add(ui)
                }
                array.addAll(uis)

                if (isShowFooterUI()) {
                    array.add(ChannelRegionFooterUI(this))
                }
                array
            }
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is SectionGroup) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            sectionList?.forEach {
                it.forceExpose()
            }
        }

        /**
         * Index of the selected tab in sectionList. onTrackEvent reads it to pick ranking_tabid.
         */
        @Expose(deserialize = false, serialize = false)

        var selectedIndex: Int = 0


    }

    @Parcelize
    data class RankInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("book_jump_type")
        val bookJumpType: Int? = null,

        @SerializedName("tactics_id")
        val tacticsId: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("books")
        val bookList: List<ChannelBook>? = null
    ) : ChannelRegionData(), Parcelable {

        /**
         * Has no rows of its own. A custom getter returns a new empty list on each access.
         */
        override val uiList: List<ChannelRegionUI<*>>
            get() {
                return emptyList()
            }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is RankInfo) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            bookList?.forEach {
                it.forceExpose()
            }
        }

        @Transient
        private var exposed: Boolean = false

        var tmpLastPosition = 0

        var tmpLastOffset = 0


        override var isExposed: Boolean
            get() = exposed
            set(isExposed) {
                exposed = isExposed
            }

        /**
         * Reports as a genre. A null id is written as the string "null", because toString is
         * called on a nullable value.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.apply {
                putIfAbsent("position", "genre")
                putIfAbsent("genre_id", id.toString())
                putIfAbsent("content", name)
            }
            return false
        }

        /**
         * Back-link assigned by RankGroupData.initTrack.
         */
        @Expose(deserialize = false, serialize = false)

        var rankGroup: RankGroupData? = null
    }

    /**
     * 排行榜整块
     */
    @Parcelize
    data class RankGroupData(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val sectionList: List<RankInfo>? = null
    ) : ChannelRegionData(), Parcelable {
        /**
         * The rank block renders whenever it has at least one RankInfo.
         */
        private fun getUICount(): Int {
            if (sectionList.isNullOrEmpty()) {
                return 0
            }
            return 1
        }

        /**
         * Index of the selected rank tab. It is read by onTrackEvent and captured by uiList.
         */
        @Expose(deserialize = false, serialize = false)

        var selectedIndex: Int = 0

        /**
         * Example: "class_bill_rank_new" selects REGION_TYPE_DATA_SIMPLE, "class_bill_new_3_N"
         * selects REGION_TYPE_DATA_3_N_ABORD, and "class_bill_ranking" falls through to
         * REGION_TYPE_DATA.
         */
        private fun getDataListUIType(): Int {
            if (style == SECTION_STYLE_RANK_4X2) {
                return REGION_TYPE_DATA_SIMPLE
            } else if (style == SECTION_STYLE_RANK_3_N_ABORD) {
                return REGION_TYPE_DATA_3_N_ABORD
            }
            return REGION_TYPE_DATA
        }

        /**
         * Always three items, header, nav and data, when tabs exist. Each item gets the
         * selectedIndex captured on first access and its own row-kind code.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                array.add(ChannelRankDataUI(this, selectedIndex, REGION_TYPE_HEADER))
                array.add(ChannelRankDataUI(this, selectedIndex, REGION_TYPE_NAV))
                array.add(ChannelRankDataUI(this, selectedIndex, getDataListUIType()))
                array
            }
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is RankGroupData) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            sectionList?.forEach {
                it.forceExpose()
            }
        }
    }

    @Parcelize
    data class CategoryGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val categoryList: List<CategoryInfo>? = null
    ) : ChannelRegionData(), Parcelable {
        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Always 1, so even a null or empty categoryList produces header, group UI and footer.
         */
        private fun getUICount(): Int {
            return 1
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        /**
         * Item order is header, then one ChannelRegionCategoryGroupUI at position 0, then footer.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                if (isShowHeaderUI()) {
                    array.add(ChannelRegionHeaderUI(this))

                }
                val uis = arrayListOf<ChannelRegionUI<*>>()
                repeat(uiCount) {
                    val ui = ChannelRegionCategoryGroupUI(this@CategoryGroup, it)
                    uis.add(ui)
                }
                array.addAll(uis)
                if (isShowFooterUI()) {
                    array.add(ChannelRegionFooterUI(this))
                }
                array
            }
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is CategoryGroup) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            categoryList?.forEach {
                it.forceExpose()
            }
        }
    }

    @Parcelize
    data class CategoryGroupData(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val categoryList: List<CategoryNavInfo>? = null
    ) : ChannelRegionData(), Parcelable {
        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Always false, so a CategoryGroupData is never matched as the same item as another
         * region, even itself.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return false
        }

        var sectionCursor: String? = null

        private fun getUICount(): Int {
            if (categoryList.isNullOrEmpty()) {
                return 0
            }
            return 1
        }

        /**
         * Nav and tag selection. Both are captured in uiList and read by onTrackEvent to report
         * ranking_tabid and tag.
         */
        var selectedNavIndex: Int = 0
        var selectedTagIndex: Int = 0

        /**
         * Example: "class_bill_1_4_abord" and "class_bill_2_4_new" select REGION_TYPE_DATA_SIMPLE,
         * and "class_bill_3_1_os" selects REGION_TYPE_DATA.
         */
        private fun getDataListUIType(): Int {
            if (style == SECTION_STYLE_CATEGORY_4X1 || style == SECTION_STYLE_CATEGORY_4X2) {
                return REGION_TYPE_DATA_SIMPLE
            }
            return REGION_TYPE_DATA
        }

        /**
         * Nav, tag and data items, each built with the selection indexes captured when the list is
         * first read.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                array.add(ChannelCategoryDataUI(this, selectedNavIndex, selectedTagIndex, REGION_TYPE_NAV))
                array.add(ChannelCategoryDataUI(this, selectedNavIndex, selectedTagIndex, REGION_TYPE_TAG))
                array.add(ChannelCategoryDataUI(this, selectedNavIndex, selectedTagIndex, getDataListUIType()))
                array
            }
        }

        override fun forceExpose() {
            categoryList?.forEach {
                it.forceExpose()
            }
        }
    }

    /**
     * One navigation entry of a category block. Its tags are numbered by
     * CategoryGroupData.initTrack.
     */
    @Parcelize
    data class CategoryNavInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("items")
        val tagList: List<CategoryTagInfo>?
    ) : ChannelRegionData(), Parcelable {
        var currentSelectedTagIndex: Int = 0
        override val uiList: List<ChannelRegionUI<*>>
            get() {
                return emptyList()
            }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is CategoryNavInfo) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            tagList?.forEach {
                it.forceExpose()
            }
        }

        @Transient
        private var exposed: Boolean = false

        override var isExposed: Boolean
            get() = exposed
            set(isExposed) {
                exposed = isExposed
            }

        /**
         * Reports as a genre, in the same way as RankInfo. A null id becomes "null".
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.apply {
                putIfAbsent("position", "genre")
                putIfAbsent("genre_id", id.toString())
                putIfAbsent("content", name)
            }
            return false
        }
    }

    @Parcelize
    data class CategoryTagInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("books")
        var bookList: List<ChannelBook>?
    ) : ChannelRegionData(), Parcelable {
        override val uiList: List<ChannelRegionUI<*>>
            get() {
                return emptyList()
            }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is CategoryTagInfo) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            bookList?.forEach {
                it.forceExpose()
            }
        }

        @Transient
        private var exposed: Boolean = false

        override var isExposed: Boolean
            get() = exposed
            set(isExposed) {
                exposed = isExposed
            }

        /**
         * Reports as a genre. The id is converted with toString, so null becomes "null".
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.apply {
                putIfAbsent("position", "genre")
                putIfAbsent("genre_id", id.toString())
                putIfAbsent("content", name)
            }
            return false
        }
    }

    @Parcelize
    data class TagGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val tagList: List<TagInfo>? = null
    ) : ChannelRegionData(), Parcelable {
        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Always 1, so header, tag group UI and footer are built even when tagList is null or
         * empty.
         */
        private fun getUICount(): Int {
            return 1
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        override val uiList: List<ChannelRegionUI<*>> by lazy {
            val uiCount = getUICount()
            if (uiCount == 0) emptyList()
            else {
                val array = arrayListOf<ChannelRegionUI<*>>()
                if (isShowHeaderUI()) {
                    array.add(ChannelRegionHeaderUI(this))

                }
                val uis = arrayListOf<ChannelRegionUI<*>>()
                repeat(uiCount) {
                    val ui = ChannelRegionTagGroupUI(this@TagGroup, it)
                    uis.add(ui)
                }
                array.addAll(uis)
                if (isShowFooterUI()) {
                    array.add(ChannelRegionFooterUI(this))
                }
                array
            }
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            if (other !is TagGroup) return false
            if (this.id != other.id) return false
            return true
        }

        override fun forceExpose() {
            tagList?.forEach {
                it.forceExpose()
            }
        }
    }


    /**
     * Fallback for unrecognised styles. Only the style string is kept, under the property type.
     */
    @Parcelize
    data class UnknowTypeData(
        @SerializedName("style")
        val type: String? = null,
    ) : ChannelRegionData(), Parcelable {
        /**
         * Debug builds show one placeholder row for the unknown region, and other builds return an
         * empty list, so the region produces no rows.
         */
        override val uiList: List<ChannelRegionUI<*>> by lazy {
            if (BuildConfigProvider.debug()) {
                val array = arrayListOf<ChannelRegionUI<*>>()

                val uis = arrayListOf<ChannelRegionUI<*>>()
                repeat(1) {
                    val ui = ChannelRegionUnKnowUI(this@UnknowTypeData, it)
                    uis.add(ui)
                }
                array.addAll(uis)
                array
            } else {
                emptyList<ChannelRegionUI<*>>()
            }
        }

        /**
         * Both comparisons return false, so an unknown region is never treated as the same item or
         * the same content as any other.
         */
        override fun areContentsTheSame(other: Any?): Boolean {
            return false
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            return false
        }
    }

}
