package com.torbedor.readnovel.book.store.impl.model

/**
 * One entry of the book store list. Each block (ChannelRegionData) gives its entries through
 * uiList; the list's binders read the block through data. slot tells apart the entries one block
 * gives (its position or its part type).
 */
abstract class ChannelRegionUI<T : ChannelRegionData>(val data: T) {

    protected open val slot: Int get() = 0

    /** Same kind of entry, at the same place of a block that matches the other's block. */
    fun areItemsTheSame(other: Any?): Boolean {
        if (other !is ChannelRegionUI<*> || other.javaClass != javaClass) return false
        return slot == other.slot && data.areItemsTheSame(other.data)
    }

    fun areContentsTheSame(other: Any?): Boolean {
        if (other !is ChannelRegionUI<*> || other.javaClass != javaClass) return false
        return slot == other.slot && data.areContentsTheSame(other.data)
    }
}

/** 轮播图或金刚位 */
class ChannelRegionBannerUI(data: ChannelRegionData.Banner, val index: Int) :
    ChannelRegionUI<ChannelRegionData.Banner>(data) {
    override val slot: Int get() = index
}

/** 书籍分栏的一项，index 为第几项 */
class ChannelRegionSectionUI(data: ChannelRegionData.Section, val index: Int) :
    ChannelRegionUI<ChannelRegionData.Section>(data) {
    override val slot: Int get() = index
}

/** 猜你喜欢的头部 */
class ChannelRegionMightLikeHeaderUI(data: ChannelRegionData.Section) :
    ChannelRegionUI<ChannelRegionData.Section>(data)

/** Feed 的标题 */
class ChannelRegionTitleUI(data: ChannelRegionData.Section) :
    ChannelRegionUI<ChannelRegionData.Section>(data)

/** Feed 的左对齐标题 */
class ChannelLeftRegionTitleUI(data: ChannelRegionData.Section) :
    ChannelRegionUI<ChannelRegionData.Section>(data)

/** 模块头部 */
class ChannelRegionHeaderUI(data: ChannelRegionData) : ChannelRegionUI<ChannelRegionData>(data)

/** 模块底部 */
class ChannelRegionFooterUI(data: ChannelRegionData) : ChannelRegionUI<ChannelRegionData>(data)

/** 分组模块的 TAB */
class ChannelRegionSectionGroupTabUI(data: ChannelRegionData.SectionGroup) :
    ChannelRegionUI<ChannelRegionData.SectionGroup>(data)

/** 分组模块的内容，selectedIndex 为建立时选中的 TAB */
class ChannelRegionSectionGroupUI(
    data: ChannelRegionData.SectionGroup,
    val index: Int,
    val selectedIndex: Int
) : ChannelRegionUI<ChannelRegionData.SectionGroup>(data) {
    override val slot: Int get() = index
}

/** 排行榜的一部分，rankDataType 为 REGION_TYPE_* 之一 */
class ChannelRankDataUI(
    data: ChannelRegionData.RankGroupData,
    var selectedIndex: Int,
    val rankDataType: Int
) : ChannelRegionUI<ChannelRegionData.RankGroupData>(data) {
    override val slot: Int get() = rankDataType
}

/** 分类块的一部分，categoryType 为 REGION_TYPE_* 之一 */
class ChannelCategoryDataUI(
    data: ChannelRegionData.CategoryGroupData,
    var selectedNavIndex: Int,
    var selectedTagIndex: Int,
    val categoryType: Int
) : ChannelRegionUI<ChannelRegionData.CategoryGroupData>(data) {
    override val slot: Int get() = categoryType
}

/** 分类横滑 */
class ChannelRegionCategoryGroupUI(data: ChannelRegionData.CategoryGroup, val index: Int) :
    ChannelRegionUI<ChannelRegionData.CategoryGroup>(data) {
    override val slot: Int get() = index
}

/** 标签流 */
class ChannelRegionTagGroupUI(data: ChannelRegionData.TagGroup, val index: Int) :
    ChannelRegionUI<ChannelRegionData.TagGroup>(data) {
    override val slot: Int get() = index
}

/** 未知样式，仅调试包显示 */
class ChannelRegionUnKnowUI(data: ChannelRegionData.UnknowTypeData, val index: Int) :
    ChannelRegionUI<ChannelRegionData.UnknowTypeData>(data) {
    override val slot: Int get() = index
}
