package com.torbedor.readnovel.book.store.impl.viewbinder

import android.content.Context
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 书城 - 分类导航的文字标题；选中与未选中的颜色由导航适配器设置。
 */
class CategoryPagerTitleView(context: Context) : SimplePagerTitleView(context)
