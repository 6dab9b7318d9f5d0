/*
 * Builds the reader's overlay menu as a view attached on top of the activity content. It has a top
 * bar, a bottom bar and a settings panel that takes the place of both, and each of its controls is
 * wired to the activity-scoped BookBrowserViewModel. The class is its own lifecycle owner: show()
 * moves it to RESUMED and attaches the root view, while hide() detaches the view and dispatches
 * ON_DESTROY; the LiveData observers registered in init and in the settings binders use this
 * owner. Theme changes flow from the view model into applyTheme, and the cart, VIP, renewal and
 * TTS entries are recomputed whenever their source LiveData emits. Per-display flags that show()
 * resets make exposure tracking and the discount tip animation fire once per display.
 */
package com.torbedor.eva.readUI.ui.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ActionBarIds
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.read.additional.AdditionalPresenter
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.font.FontSize
import com.torbedor.eva.readUI.font.LineSpace
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.font.ReadTurnPage
import com.torbedor.eva.readUI.font.SectSpace
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.dialog.BookChapOrderDialog
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.view.ReadThemeItemView
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.api.IMenuViewType
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.MenuBookBrowserBinding
import com.torbedor.readnovel.reader.ui.databinding.MenuBookSettingBinding
import com.torbedor.readnovel.reader.ui.databinding.MenuBookSettingBtnBinding
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.router.api.Router
import com.torbedor.share.api.IShareProvider
import app.resources.AttrIds
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.runtime.ViewUtils
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Menu controller that is not a View itself. It owns the inflated MenuBookBrowserBinding and a
 * LifecycleRegistry, and outside code drives it through show(), hide(), updateShelfState(),
 * updateReadProgressInfo() and addBarHeight().
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class BookBrowserMenu(private val activity: FragmentActivity) : LifecycleOwner, IPkgModeConfig {

    companion object {
        private const val TAG = "BB_menu"

        /**
         * 获取 ActionBar 高度
         */
        @Suppress("DEPRECATION")
        fun getActionBarHeight(activity: Activity): Int {
            // Reads the measured height of the action bar view first, which is 0 before layout or
            // when that view is absent. It then falls back to the theme's actionBarSize attribute
            // converted to pixels, and to 40dp when both give nothing positive.
            var result = activity.window.findViewById<View>(ActionBarIds.actionBarId)?.measuredHeight ?: 0
            if (result == 0) {
                val tv = TypedValue()
                activity.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
                result = TypedValue.complexToDimensionPixelSize(tv.data, activity.resources.displayMetrics)
            }

            return if (result <= 0) dpToPx(40) else result
        }

        /**
         * 获取底部导航栏高度
         */
        fun getNavigationBarHeight(activity: FragmentActivity): Int {
            // Uses the bottom system-window inset of the decor view, which exists only once the
            // decor view is attached; when any link in that chain is null it asks ImmersionBar
            // instead. An attached decor view with no bottom inset yields 0, not the fallback.
            val navigationBar = activity.window?.decorView?.rootWindowInsets?.systemWindowInsetBottom
            if (navigationBar == null) {
                return ImmersionBar.getNavigationBarHeight(activity)
            }

            return navigationBar
        }

        /**
         * Kept in the companion so the shelf dialog callback can reach the menu's private view
         * model. It removes the book without the flag, switches the shelf icon to the not-in-shelf
         * state and asks the reading fragment to refresh its detail page shelf state.
         */
        private fun removeBookFromShelf(menu: BookBrowserMenu) {
            menu.viewModel.removeBookFromShelf(false)
            menu.updateShelfState(false)
            (menu.viewModel.browserData as? BookBrowserFragment)?.refreshDetailPageShelfState(false)
        }
    }

    /**
     * True while the user drags the progress seek bar; updateReadProgressInfo() skips its refresh
     * during a drag so the thumb is not pulled back to the reader's current position.
     */
    private var isReadProgressTracking = false
    
    /**
     * Inflated without a parent; show() attaches its root to the activity content and hide()
     * removes it again, so the same binding is reused across displays.
     */
    private val viewBinding = MenuBookBrowserBinding.inflate(LayoutInflater.from(activity))
    /**
     * Cached shelf membership that decides the shelf button's action (confirm removal or add) and
     * its icon; it changes only through updateShelfState().
     */
    private var isBookInShelf = false

    /**
     * Inflated lazily into menuSettingContainer, hidden at first, and bound once on first access.
     * That first access happens in init after viewModel is assigned, and the bind functions need
     * it because they observe the view model; touching this property before that assignment would
     * run them too early.
     */
    private val settingBinding: MenuBookSettingBinding by lazy {
        MenuBookSettingBinding.inflate(LayoutInflater.from(activity), viewBinding.menuSettingContainer, true)
            .also {
                it.root.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                it.root.visibility = GONE

                bindSettingBright(it)
                bindSettingTheme(it)
                bindSettingFontSize(it)
                bindSettingLineSpace(it)
                bindSettingTurnBookEffect(it)
                // The font-family row is built only when the language-change event emits, and it
                // is rebuilt on every later emission; the owner here is the activity, not this
                // menu, so this observer is not tied to show() and hide().
                IMine.insOrNull()?.onLanguageChangeEvent()?.observe(activity) { _ ->
                    bindSettingFontFamily(it)   // 语言切换后按新语言重建字体选项
                }
            }
    }

    /**
     * Obtained from the activity's ViewModelProvider, so any other component asking the same
     * activity for BookBrowserViewModel works with this instance.
     */
    private val viewModel: BookBrowserViewModel
    /**
     * Lifecycle for the observers registered against this menu; it starts INITIALIZED, so they
     * receive nothing until show() dispatches ON_RESUME.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Cleared in hide(), so the TTS entry exposure event is sent at most once per display.
     */
    private var hasTrackedMenuTtsExpose = false
    /**
     * Set the first time the TTS guide bubble qualifies for display and never cleared, so the
     * first-show bookkeeping in updateTtsGuideBubble() runs once for this object.
     */
    private var hasShownTtsGuideBubbleThisSession = false
    /**
     * True while the bubble is open after that first-show bookkeeping; it keeps the bubble visible
     * even though the bookkeeping has already marked it dismissed in ReadUIConfig.
     */
    private var isTtsGuideBubbleShowing = false
    /**
     * Cleared in show() before showVipOrDiscount(true), so the bulk-buy exposure is tracked once
     * per display.
     */
    private var hasTrackedMenuBulkBuyExpose = false
    /**
     * Cleared in show(); the discount tip fades in only on its first appearance in a display, and
     * later refreshes show it at full opacity.
     */
    private var hasAnimatedDiscountTipThisSession = false

    override val lifecycle: Lifecycle = lifecycleRegistry

    init {
        // Scoped to the activity; AndroidViewModelFactory builds the instance from the application
        // only when none exists for this activity yet.
        viewModel = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))[BookBrowserViewModel::class.java]

        // Both spacers are sized to the navigation bar height measured at construction, keeping
        // the bottom bar and the settings panel clear of the system navigation area; the height is
        // not measured again later.
        viewBinding.menuBottomNavSpace.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getNavigationBarHeight(activity),
        )

        viewBinding.menuSettingNavSpace.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getNavigationBarHeight(activity),
        )

        // Empty click handlers make the top and bottom bars consume taps, so a tap on them is not
        // handed to the views below.
        viewBinding.menuTopAreaBar.withDebounceClick { /* 仅拦截点击 */ }
        viewBinding.menuBottomArea.withDebounceClick { /* 仅拦截点击 */ }
        // The menu status is set to Hide synchronously before the back press, so observers see the
        // menu closing before the activity handles back.
        viewBinding.menuBack.withDebounceClick {
            ILog.d(TAG, "点击菜单顶部的返回按钮")

            viewModel.menuClickEventTrack(viewBinding.menuBack, IMenuViewType.BACK.viewType)

            viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
            activity.onBackPressed()
        }

        // Hides the menu on the first touch of a gesture in the empty middle area and clears
        // enableShowMenu with it. Returning false leaves the gesture unconsumed, so it still
        // reaches other views.
        viewBinding.menuCenterArea.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ILog.d(TAG, "点击菜单中间的空白区域，触发屏幕隐藏")
                viewModel.enableShowMenu = false
                viewModel.menuStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
            }

            return@setOnTouchListener false
        }

        // Cart button: it does nothing unless browserData is a BookBrowserFragment, because the
        // purchase dialog and the tracking need that fragment's book id, chapter index and source.
        viewBinding.tvDiscount.withDebounceClick {
            ILog.d(TAG, "点击菜单顶部的购物车按钮")

            val browserData = viewModel.browserData
            val fragment = browserData as? BookBrowserFragment
            if (fragment != null) {
                (viewModel.browserData as? ITrackable)?.doTrackEvent("click_read_content", JSONObject().apply {
                    putIfAbsent("position", "read_menubulkbuy")
                    putIfAbsent("open_book_type", fragment.argSource)
                    putIfAbsent("gear_tip", getBulkBuyGearTip())
                })
                viewModel.menuClickEventTrack(viewBinding.tvDiscount, IMenuViewType.PURCHASE.viewType)

                // Opens the chapter purchase dialog at the fragment's current chapter, then hides
                // the menu.
                BookChapOrderDialog.show(
                    fragment, fragment.mBookId, fragment.mBook?.bookItem?.mName,
                    fragment.currentChapIndex, "read_carbulkbuy", fragment.argSource, "购物车",
                )

                viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide

                // Recording the click stops tryShowDiscount() from showing the cart tip again; the
                // VIP banner click above writes the same flag.
                SPUtil.setBoolean("guide_discount_menu_click", true)
            }
        }
        viewBinding.vevReadMenu.withDebounceClick {
            IVipProvider.instOrNull()?.openVipPage(activity, "FROM_OTHER")
            SPUtil.setBoolean("guide_discount_menu_click", true)
        }
        // When the book is already in the shelf, removal happens only after the user confirms a
        // dialog styled for night or day. Adding is immediate: the icon and the detail page switch
        // to in-shelf right after addBook2Shelf is called, without checking any result from it,
        // and the push service may show a notification prompt through the fragment's child
        // fragment manager.
        viewBinding.menuShelfAction.withDebounceClick {
            ILog.d(TAG, "点击书架按钮，当前是否已在书架中：$isBookInShelf")

            viewModel.menuClickEventTrack(viewBinding.menuShelfAction, IMenuViewType.ADD_BOOK_SHELF.viewType)

            if (isBookInShelf) {
                val isNight = viewModel.browserSettingTheme.value?.isNightMode == true
                ReadMenuShelfDialogHelper.showRemoveShelfDialog(activity, isNight) {
                    removeBookFromShelf(this)
                }
            } else {
                // Emits to menuAdShelf observers; hide() resets it to null.
                viewModel.menuAdShelf.postValue(Unit)
                viewModel.addBook2Shelf(true, true, viewBinding.menuShelfAction)

                updateShelfState(true)
                (viewModel.browserData as? BookBrowserFragment)?.refreshDetailPageShelfState(true)
                (viewModel.browserData as? BookBrowserFragment)?.childFragmentManager?.let { fm ->
                    IPush.instOrNull()?.showNotificationDialogOnAddShelf(fm)
                }
            }
        }
        viewBinding.menuCatalog.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的章节目录按钮")

            viewModel.menuClickEventTrack(viewBinding.menuCatalog, IMenuViewType.CATALOG.viewType)
            // Only sets windowCatalogStatus to Show; the catalog window is opened by whatever
            // observes that value.
            viewModel.windowCatalogStatus.value = BookBrowserViewModel.MenuStatus.Show
        }
        viewBinding.menuModel.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的日夜间切换按钮")

            // The tracked view type names the mode being switched to: a click in night mode is
            // tracked as DAY_MODEL, otherwise as NIGHT_MODEL.
            viewModel.menuClickEventTrack(
                viewBinding.menuModel,
                if (viewModel.browserSettingTheme.value?.isNightMode == true) IMenuViewType.DAY_MODEL.viewType else IMenuViewType.NIGHT_MODEL.viewType,
            )

            viewModel.toggleNightMode()
        }
        // Delivers only while this menu's lifecycle is active; it restyles the whole menu and
        // picks the greylight background resource at night.
        viewModel.browserSettingTheme.observe(this) { theme ->
            applyTheme(theme)

            viewBinding.menuThemeBackground.setBackgroundResource(if (theme.isNightMode) ThemeResourceIds.reader_menu_back_greylight else ThemeResourceIds.reader_menu_back)
        }
        viewBinding.menuSettingToggle.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的设置按钮")

            viewModel.menuClickEventTrack(viewBinding.menuSettingToggle, IMenuViewType.SETTING.viewType)

            showSettingOverlay()
        }
        // Tapping the dim area around the settings panel closes the whole menu, not only the
        // settings panel.
        viewBinding.menuSettingOverlay.withDebounceClick {
            ILog.d(TAG, "点击设置弹窗背景，回到阅读态")
            viewModel.enableShowMenu = false
            viewModel.menuStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
        }
        // This first access to settingBinding inflates and binds the settings panel; the empty
        // handler keeps taps on the panel from reaching the overlay behind it, which would close
        // the menu.
        settingBinding.root.withDebounceClick {
            // 仅拦截点击
        }

        viewBinding.seekReadProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic updates from updateReadProgressInfo() write their own text, so only
                // user drags rewrite the label here; the label is clamped to 0–100.
                if (!fromUser) return

                viewBinding.tvReadProgress.text = "${progress.coerceIn(0, 100)}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isReadProgressTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isReadProgressTracking = false
                // The reader jumps only when the drag ends. Progress is a 0–100 integer turned
                // into a fraction, so 37 becomes 0.37 passed to gotoReadPercent; a null seek bar
                // counts as 0.
                val percent = (seekBar?.progress ?: 0).coerceIn(0, 100) / 100f
                (viewModel.browserData as? BookBrowserFragment)?.gotoReadPercent(percent)
            }
        })
        // Marks the entry as clicked before refreshing the guide bubble, which hides the bubble
        // from then on. It then hides the menu and opens the player with the source tag
        // reader_menu.
        viewBinding.menuTts.withDebounceClick {
            ILog.d(TAG, "点击菜单右侧的 TTS 按钮")

            viewModel.menuClickEventTrack(viewBinding.menuTts, IMenuViewType.TTS.viewType)
            ReadTtsTrackHelper.trackReaderTtsEntryClick(
                viewModel.browserData as? ITrackable,
                viewModel.currentTrackChapterId,
                viewModel.currentTrackChapterTitle,
                viewModel.currentBookName,
                viewModel.currentBookId,
            )
            ReadUIConfig.ttsMenuClicked = true
            updateTtsGuideBubble()

            viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
            (activity as? BookBrowserActivity)?.openTtsPlayerFromReaderEntry("reader_menu")
        }
        // The close icon, the bubble itself and the mask all dismiss the bubble the same way.
        viewBinding.ivTtsGuideClose.withDebounceClick {
            dismissTtsGuideBubble()
        }
        viewBinding.layoutTtsGuideBubble.withDebounceClick {
            dismissTtsGuideBubble()
        }
        viewBinding.viewTtsGuideMask.withDebounceClick {
            dismissTtsGuideBubble()
        }
        // The share dialog receives the current book id and the night flag. The click is tracked
        // even when no share provider is available.
        viewBinding.tvReadMenuShare.withDebounceClick {
            val isNight = viewModel.browserSettingTheme.value?.isNightMode == true
            IShareProvider.instOrNull()?.showShareDialog(
                (viewModel.browserData as? BookBrowserFragment)?.childFragmentManager,
                viewModel.currentBookId,
                true, isNight,
            )
            (viewModel.browserData as? ITrackable)?.doTrackEvent("click_read_content", JSONObject().apply {
                putIfAbsent("position", "share")
            })
        }
        // Changes to book open state, original chapter assets, renewal data, operate events or the
        // batch discount re-run showVipOrDiscount() without tracking; only show() passes showTrack
        // = true.
        viewModel.bookOpen.observe(this) {
            showVipOrDiscount()
        }
        // TTS entry visibility depends on book detail, the user's TTS support, VIP state and TTS
        // chapter assets, so each of these sources re-evaluates it.
        viewModel.bookDetail.observe(this) {
            updateTtsEntryVisibility()
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(this) {
            updateTtsEntryVisibility()
        }
        IVipProvider.instOrNull()?.vipState?.observe(this) {
            updateTtsEntryVisibility()
        }
        viewModel.ttsChapterAsset.observe(this) {
            updateTtsEntryVisibility()
        }
        viewModel.originChapterAsset.observe(this) {
            showVipOrDiscount()
        }
        viewModel.renewalData.observe(this) {
            showVipOrDiscount()
        }
        viewModel.readerOperateEventData.observe(this) {
            showVipOrDiscount()
        }
        viewModel.currentChapBatchDiscount.observe(this) {
            showVipOrDiscount()
        }
        // Navigates the welfare route from the activity and tracks the click with the floating
        // icon position.
        viewBinding.ltReadMenuWelfareEntrance.withDebounceClick {
            // 跳转到福利页面
            Router.getInstance().build("/main/welfare/reward/activity/").navigation(this.activity)
            (viewModel.browserData as? ITrackable)?.doTrackEvent("click_read_content", JSONObject().apply {
                putIfAbsent("position", "welfare_floating_icon")
            })
        }
        // Applies the current theme once at construction, since the theme observer above delivers
        // nothing until the lifecycle becomes active.
        applyTheme(theme = viewModel.browserSettingTheme.value)
    }

    /**
     * Only TextView children are styled, so the plain View spacers inserted between buttons are
     * skipped. Each button gets a new state-list background, so the selected button shows the
     * accent stroke.
     */
    private fun applyDynamicSettingButtonsTheme(
        container: ViewGroup,
        contentColor: Int,
        panelBackgroundColor: Int,
        strokeColor: Int,
    ) {
        for (index in 0 until container.childCount) {
            val view = container.getChildAt(index)
            if (view is TextView) {
                view.setTextColor(contentColor)
                view.background = createSettingButtonBackground(panelBackgroundColor, strokeColor)
            }
        }
    }

    /**
     * Used while the settings panel is open: it hides only the status bar and colours both bars
     * with the menu bar colour. restoreMenuSystemBars() sets the menu's own bar state again when
     * the panel closes.
     */
    private fun applySettingOverlaySystemBars() {
        ImmersionBar.with(activity)
            .statusBarColor(ColorIds.menuBar)
            .navigationBarColor(ColorIds.menuBar)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .fullScreen(true)
            .init()
    }

    /**
     * Relies on the section layout putting its title TextView as child 0; any other first child is
     * left untouched.
     */
    private fun applySettingSectionTextColor(sectionRoot: ViewGroup, contentColor: Int) {
        val titleView = sectionRoot.getChildAt(0) as? TextView
        titleView?.setTextColor(contentColor)
    }

    /**
     * Recolours the settings panel from the colours computed in applyTheme(). The panel background
     * is resolved again from the current theme LiveData value, with white standing in for the page
     * colour when no theme is set.
     */
    private fun applySettingTheme(
        contentColor: Int,
        panelBackgroundColor: Int,
        dividerColor: Int,
        isNight: Boolean,
    ) {
        val settingRoot = settingBinding.root
        val readPageBackgroundColor = viewModel.browserSettingTheme.value?.bgColor ?: android.graphics.Color.WHITE
        val isWhiteTheme = !isNight && viewModel.browserSettingTheme.value?.themeId == ReadTheme.WHITE.themeId
        val operationPanelBackgroundColor = BookBrowserMenuStateHelper.resolveOperationPanelBackgroundColor(
            readPageBackgroundColor,
            isWhiteTheme,
            isNight,
        )
        settingRoot.background = createMenuPanelBackground(operationPanelBackgroundColor)
        settingBinding.brightPanel.root.background = createRoundedRectBackground(panelBackgroundColor)
        settingBinding.brightPanel.seekBrightReduce.tintImage(contentColor)
        settingBinding.brightPanel.seekBrightAdd.tintImage(contentColor)
        val strokeColor = activity.getColor(ColorIds.menuAccent)
        // The brightness seek bar uses the accent colour for all three of its theme colours, by
        // day and at night.
        settingBinding.brightPanel.seekBar.setThemeColors(strokeColor, strokeColor, strokeColor)

        // Assumes the font and spacing layout puts the font-size panel at child 0 and the spacing
        // panel at child 2, with a divider line as child 1 inside each; a missing or non-ViewGroup
        // child skips that panel.
        val fontSpaceRoot = settingBinding.fontSpacePanel.root
        (fontSpaceRoot.getChildAt(0) as? ViewGroup)?.let { fontPanelRoot ->
            fontPanelRoot.background = createRoundedRectBackground(panelBackgroundColor)
            settingBinding.fontSpacePanel.menuFontReduce.tintImage(contentColor)
            settingBinding.fontSpacePanel.menuFontAdd.tintImage(contentColor)
            fontPanelRoot.getChildAt(1)?.setBackgroundColor(dividerColor)
        }
        (fontSpaceRoot.getChildAt(2) as? ViewGroup)?.let { spacePanelRoot ->
            spacePanelRoot.background = createRoundedRectBackground(panelBackgroundColor)
            settingBinding.fontSpacePanel.menuSpaceReduce.tintImage(contentColor)
            settingBinding.fontSpacePanel.menuSpaceAdd.tintImage(contentColor)
            spacePanelRoot.getChildAt(1)?.setBackgroundColor(dividerColor)
        }

        applySettingSectionTextColor(settingBinding.fontFamilyPanel.root, contentColor)
        applySettingSectionTextColor(settingBinding.turnPagePanel.root, contentColor)
        applyDynamicSettingButtonsTheme(
            container = settingBinding.fontFamilyPanel.menuFontFamilyGroup,
            contentColor = contentColor,
            panelBackgroundColor = panelBackgroundColor,
            strokeColor = strokeColor,
        )
        applyDynamicSettingButtonsTheme(
            container = settingBinding.turnPagePanel.menuTurnPageGroup,
            contentColor = contentColor,
            panelBackgroundColor = panelBackgroundColor,
            strokeColor = strokeColor,
        )
    }

    /**
     * A null argument falls back to the current LiveData value; with neither available nothing is
     * restyled. BookBrowserMenuStateHelper derives the panel colour from the page background, with
     * a white-theme case only by day. Icons and text use the theme's font colour by day and a
     * fixed night colour at night.
     */
    private fun applyTheme(theme: ThemeBean?) {
        val currentTheme = theme ?: viewModel.browserSettingTheme.value ?: return
        val isNight = currentTheme.isNightMode

        val readPageBackgroundColor = currentTheme.bgColor
        val isWhiteTheme = !isNight && currentTheme.themeId == ReadTheme.WHITE.themeId
        val operationPanelBackgroundColor = BookBrowserMenuStateHelper.resolveOperationPanelBackgroundColor(
            readPageBackgroundColor,
            isWhiteTheme,
            isNight,
        )
        val threadColor = operationPanelBackgroundColor
        val operateIconColor = if (isNight) activity.getColor(ColorIds.menuContentNight) else currentTheme.fontColor
        val itemColor = if (isNight) activity.getColor(ColorIds.menuItemNight) else activity.getColor(ColorIds.menuItem)
        val dividerColor = if (isNight) activity.getColor(ColorIds.menuDividerNight) else activity.getColor(ColorIds.menuDivider)

        viewBinding.menuTopAreaBar.setBackgroundColor(threadColor)
        viewBinding.menuBottomArea.background = createMenuPanelBackground(threadColor)
        viewBinding.menuBottomNavSpace.setBackgroundColor(threadColor)
        viewBinding.menuSettingNavSpace.setBackgroundColor(threadColor)
        settingBinding.root.background = createMenuPanelBackground(threadColor)
        applySettingTheme(
            contentColor = operateIconColor,
            panelBackgroundColor = itemColor,
            dividerColor = dividerColor,
            isNight = isNight,
        )

        // Icon resources switch between day and night variants; the back icon is also tinted with
        // the content colour, and the other three are not.
        viewBinding.menuBack.setImageResource(if (isNight) ThemeResourceIds.reader_menu_eyeprotect_open else ThemeResourceIds.reader_menu_eyeprotect_close)
        viewBinding.menuModel.setImageResource(if (isNight) ThemeResourceIds.ic_reader_menu_chapter_more_night else ThemeResourceIds.ic_reader_menu_chapter_more)
        viewBinding.menuCatalog.setImageResource(if (isNight) ThemeResourceIds.reader_menu_mulu_open else ThemeResourceIds.reader_menu_mulu)
        viewBinding.menuSettingToggle.setImageResource(if (isNight) ThemeResourceIds.reader_menu_settingup else ThemeResourceIds.reader_menu_setting)
        viewBinding.menuBack.tintImage(col = operateIconColor)
        // The shelf icon depends on both the theme and the shelf state, so it is resolved in its
        // own method.
        updateShelfStateIcon()

        viewBinding.tvReadChapterName.setTextColor(operateIconColor)
        viewBinding.tvReadProgress.setTextColor(operateIconColor)
        viewBinding.tvDiscount.setTextColor(operateIconColor)
        viewBinding.tvDiscount.setBackgroundColor(threadColor)
        viewBinding.tvReadMenuShare.setTextColor(operateIconColor)
        // Compound drawables on the cart and share labels take the same tint as their text.
        TextViewCompat.setCompoundDrawableTintList(viewBinding.tvDiscount, ColorStateList.valueOf(operateIconColor))
        TextViewCompat.setCompoundDrawableTintList(viewBinding.tvReadMenuShare, ColorStateList.valueOf(operateIconColor))

        viewBinding.seekReadProgress.progressDrawable = activity.getDrawable(if (isNight) ThemeResourceIds.read_menu_progress_night else ThemeResourceIds.read_menu_progress)
        viewBinding.seekReadProgress.thumb = activity.getDrawable(if (isNight) ThemeResourceIds.menu_progress_night else ThemeResourceIds.menu_progress)

        // Status bar text is dark on day themes and light at night.
        if (isNight) {
            ImmersionBar.with(activity)
                .statusBarDarkFont(false)
                .init()
        } else {
            ImmersionBar.with(activity)
                .statusBarDarkFont(true)
                .init()
        }
    }

    /**
     * Corner radii are four x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * so only the top two corners get the 24dp radius and the bottom edge stays square.
     */
    private fun createMenuPanelBackground(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                dpToPx(24).toFloat(),
                dpToPx(24).toFloat(),
                dpToPx(24).toFloat(),
                dpToPx(24).toFloat(),
                0f, 0f, 0f, 0f,
            )
            setColor(color)
        }
    }

    private fun createRoundedRectBackground(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(12).toFloat()
            setColor(color)
        }
    }

    /**
     * The selected state adds a 1dp stroke over the same fill. The empty state set matches every
     * state, so it must stay after the selected entry, because the first matching entry wins.
     */
    private fun createSettingButtonBackground(panelBackgroundColor: Int, strokeColor: Int): StateListDrawable {
        val selectedBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(12).toFloat()
            setColor(panelBackgroundColor)
            setStroke(dpToPx(1), strokeColor)
        }
        val normalBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(12).toFloat()
            setColor(panelBackgroundColor)
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), selectedBackground)
            addState(intArrayOf(), normalBackground)
        }
    }

    /**
     * Records the dismissal in ReadUIConfig before refreshing, so with isTtsGuideBubbleShowing
     * false the bubble condition fails from now on.
     */
    private fun dismissTtsGuideBubble() {
        isTtsGuideBubbleShowing = false
        ReadUIConfig.ttsGuideBubbleDismissed = true
        updateTtsGuideBubble()
    }

    /**
     * Returns the literal string "null" when there is no discount, and a missing value counts as
     * 1. Otherwise the percent off is rounded: a discount of 0.85 gives 100 - 85 = 15, which is
     * formatted into bulkBuyGearTip.
     */
    private fun getBulkBuyGearTip(): String {
        val discount = viewModel.currentChapBatchDiscount.value ?: 1f
        if (discount >= 1f) return "null"

        val gearTip = activity.getString(StringIds.bulkBuyGearTip, (100 - discount * 100).roundToInt())

        return gearTip
    }

    /**
     * Keeps the brightness slider and the view model in step. Observed values are written with
     * setCurProgressWithoutCallBack, slider changes are forwarded to setBrightNess from the change
     * listener, and the − and + buttons only change the slider's curProgress.
     */
    private fun bindSettingBright(binding: MenuBookSettingBinding) {
        viewModel.browserSettingBrightNess.observe(this) { brightness ->
            if (brightness == null) {
                return@observe
            }

            // Skips the write when the slider already shows this value; a null brightness is
            // ignored.
            if (binding.brightPanel.seekBar.curProgress != brightness.toDouble()) {
                binding.brightPanel.seekBar.setCurProgressWithoutCallBack(brightness.toDouble())
            }
        }
        binding.brightPanel.seekBrightReduce.withDebounceClick {
            // Steps are 0.01 on a 0..1 scale: a click moves one step, and a long press repeats
            // until the bound would be passed or the press ends.
            brightReduce(binding, 0.01, 0f)
        }
        binding.brightPanel.seekBrightReduce.setOnLongClickListener { v ->
            v.repeat {
                brightReduce(binding, 0.01, 0f)
            }

            return@setOnLongClickListener true
        }
        binding.brightPanel.seekBrightAdd.withDebounceClick {
            brightAdd(binding, 0.01, 1f)
        }
        binding.brightPanel.seekBrightAdd.setOnLongClickListener { v ->
            v.repeat {
                brightAdd(binding, 0.01, 1f)
            }

            return@setOnLongClickListener true
        }
        binding.brightPanel.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Reads the slider's own double progress, not the int progress argument.
                viewModel.setBrightNess(binding.brightPanel.seekBar.curProgress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Returns false, which stops a long-press repeat, once the next step would exceed max: at
     * 0.995 the next value 1.005 is over 1, so the slider stays at 0.995.
     */
    private fun brightAdd(binding: MenuBookSettingBinding, step: Double, max: Float): Boolean {
        val newPercent = binding.brightPanel.seekBar.curProgress + step
        if (newPercent > max) return false
        binding.brightPanel.seekBar.curProgress = newPercent.coerceAtMost(max.toDouble())

        return true
    }

    /**
     * Mirror of brightAdd: at 0.005 the next value -0.005 is below 0, so the slider stays at 0.005
     * and false is returned.
     */
    private fun brightReduce(binding: MenuBookSettingBinding, step: Double, min: Float): Boolean {
        val newPercent = binding.brightPanel.seekBar.curProgress - step
        if (newPercent < min) return false
        binding.brightPanel.seekBar.curProgress = newPercent.coerceAtLeast(min.toDouble())

        return true
    }

    /**
     * Rebuilds the font-family buttons for the current language. The families come from
     * ReadFontFamily for the ZH-TW flag, spacers sized by settingButtonSpacing go between buttons,
     * and each button's tag holds its family so the observer below can mark the selected one.
     */
    private fun bindSettingFontFamily(binding: MenuBookSettingBinding) {
        binding.fontFamilyPanel.menuFontFamilyGroup.removeAllViews()
        val layoutInflater = LayoutInflater.from(activity)
        val zh_TW = IMine.insOrNull()?.getLanguage() == "ZH-TW"
        val fontFamilyList = ReadFontFamily.getActiveFontFamilies(zh_TW)
        fontFamilyList.forEach { family ->
            if (family != fontFamilyList.first()) {
                binding.fontFamilyPanel.menuFontFamilyGroup.addView(View(activity),
                    LinearLayout.LayoutParams(activity.resources.getDimensionPixelSize(DimenIds.settingButtonSpacing), 0),
                )
            }
            MenuBookSettingBtnBinding.inflate(layoutInflater, binding.fontFamilyPanel.menuFontFamilyGroup, true).also {
                it.root.tag = family
                it.root.text = ReadFontFamily.displayName(family, activity)
                it.root.withDebounceClick {
                    viewModel.setFontFamily(zh_TW, family.fontFamily)
                }
            }
        }
        // Selection is matched by the family's fontFamily value; children without a FontFamily
        // tag, such as the spacers, are left as they are.
        viewModel.browserSettingFontFamily.observe(this) { fontFamily ->
            if (fontFamily == null) return@observe
            for (index in 0 until binding.fontFamilyPanel.menuFontFamilyGroup.childCount) {
                (binding.fontFamilyPanel.menuFontFamilyGroup.getChildAt(index) as? TextView)?.let {
                    if (it.tag is ReadFontFamily.FontFamily) {
                        (it.tag as ReadFontFamily.FontFamily).let { family ->
                            it.isSelected = family.fontFamily == fontFamily
                        }
                    }
                }
            }
        }
    }

    /**
     * Dims the − or + button to 0.12 alpha at either end of FontSize.fontSizeCore. A size not
     * found in the list gives index -1, which dims − and leaves + active.
     */
    private fun bindSettingFontSize(binding: MenuBookSettingBinding) {
        viewModel.browserSettingFontSize.observe(this) {
            if (it == null) return@observe
            FontSize.fontSizeCore.indexOf(it).let { index ->
                binding.fontSpacePanel.menuFontReduce.alpha = if (index <= 0) 0.12f else 1.0f
                binding.fontSpacePanel.menuFontAdd.alpha = if (index < FontSize.fontSizeCore.size - 1) 1.0f else 0.12f
            }
        }
        binding.fontSpacePanel.menuFontReduce.withDebounceClick { fontSizeReduce() }
        binding.fontSpacePanel.menuFontReduce.setOnLongClickListener {
            it.repeat { fontSizeReduce() }
            return@setOnLongClickListener true
        }
        binding.fontSpacePanel.menuFontAdd.withDebounceClick { fontSizeAdd() }
        binding.fontSpacePanel.menuFontAdd.setOnLongClickListener {
            it.repeat { fontSizeAdd() }
            return@setOnLongClickListener true
        }
    }

    /**
     * Moves to the next entry of fontSizeCore, and returning false at the last entry ends a
     * long-press repeat. If the current size is not in the list, indexOf gives -1 and the first
     * entry is chosen.
     */
    private fun fontSizeAdd(): Boolean {
        val fontSizeList = FontSize.fontSizeCore
        val index = fontSizeList.indexOf(viewModel.browserSettingFontSize.value)

        if (index >= fontSizeList.size - 1) return false
        viewModel.setFontSize(fontSizeList[index + 1])

        return true
    }

    /**
     * At index 0, or when the current size is not in the list (-1), nothing changes and false is
     * returned.
     */
    private fun fontSizeReduce(): Boolean {
        val fontSizeList = FontSize.fontSizeCore
        val index = fontSizeList.indexOf(viewModel.browserSettingFontSize.value)

        if (index <= 0) return false
        viewModel.setFontSize(fontSizeList[index - 1])

        return true
    }

    private fun bindSettingLineSpace(binding: MenuBookSettingBinding) {
        viewModel.browserSettingLineSpace.observe(this) {
            if (it == null) return@observe
            LineSpace.lineSpaceCore.indexOf(it).let { index ->
                binding.fontSpacePanel.menuSpaceReduce.alpha = if (index <= 0) 0.12f else 1.0f
                binding.fontSpacePanel.menuSpaceAdd.alpha = if (index < LineSpace.lineSpaceCore.size - 1) 1.0f else 0.12f
            }
        }
        binding.fontSpacePanel.menuSpaceReduce.withDebounceClick { lineSpaceReduce() }
        binding.fontSpacePanel.menuSpaceReduce.setOnLongClickListener {
            it.repeat { lineSpaceReduce() }
            return@setOnLongClickListener true
        }
        binding.fontSpacePanel.menuSpaceAdd.withDebounceClick { lineSpaceAdd() }
        binding.fontSpacePanel.menuSpaceAdd.setOnLongClickListener {
            it.repeat { lineSpaceAdd() }
            return@setOnLongClickListener true
        }
    }

    /**
     * Line and section spacing move together by index, so SectSpace.sectSpaceCore must have at
     * least as many entries as LineSpace.lineSpaceCore; moving from index 1 sets lineSpaceCore[2]
     * and sectSpaceCore[2]. An unknown current line space (-1) jumps both to index 0.
     */
    private fun lineSpaceAdd(): Boolean {
        val lineSpaceList = LineSpace.lineSpaceCore
        val index = lineSpaceList.indexOf(viewModel.browserSettingLineSpace.value)

        if (index >= lineSpaceList.size - 1) return false
        viewModel.setLineSpace(lineSpaceList[index + 1])
        viewModel.setSectSpace(SectSpace.sectSpaceCore[index + 1])

        return true
    }

    /**
     * At index 0, or with an unknown line space, nothing changes; otherwise both spacing lists
     * step back to the same lower index.
     */
    private fun lineSpaceReduce(): Boolean {
        val lineSpaceList = LineSpace.lineSpaceCore
        val index = lineSpaceList.indexOf(viewModel.browserSettingLineSpace.value)

        if (index <= 0) return false
        viewModel.setLineSpace(lineSpaceList[index - 1])
        viewModel.setSectSpace(SectSpace.sectSpaceCore[index - 1])

        return true
    }

    /**
     * Adds one 40dp item per active theme, with weight-1 empty views between them so the items
     * spread evenly across the row. Only ReadThemeItemView children are checked when the selected
     * theme is marked by themeId.
     */
    private fun bindSettingTheme(binding: MenuBookSettingBinding) {
        binding.themePanel.themeGroup.removeAllViews()
        ReadTheme.activeThemes.forEach { theme ->
            if (theme != ReadTheme.activeThemes.first()) {
                binding.themePanel.themeGroup.addView(View(activity), LinearLayout.LayoutParams(0, 0, 1f))
            }

            binding.themePanel.themeGroup.addView(
                ReadThemeItemView(theme, activity).also {
                    it.layoutParams = LinearLayout.LayoutParams(dpToPx(40), dpToPx(40))
                    // The click passes the theme's theme value to onThemeTo; the change comes back
                    // through browserSettingTheme, which restyles the menu and moves the
                    // selection.
                    it.withDebounceClick { viewModel.onThemeTo(theme.theme) }
                },
            )
        }
        viewModel.browserSettingTheme.observe(this@BookBrowserMenu) {
            if (it == null) return@observe
            for (index in 0 until binding.themePanel.themeGroup.childCount) {
                (binding.themePanel.themeGroup.getChildAt(index) as? ReadThemeItemView)?.let { v ->
                    v.isSelected = v.readTheme.themeId == it.themeId
                }
            }
        }
    }

    /**
     * Same pattern as the font-family row: spacer views go between buttons, each button is tagged
     * with its TurnBookEffectMode, and an observer marks the button whose tag equals the current
     * mode.
     */
    private fun bindSettingTurnBookEffect(binding: MenuBookSettingBinding) {
        binding.turnPagePanel.menuTurnPageGroup.removeAllViews()
        val layoutInflater = LayoutInflater.from(activity)
        val activeTurnBookEffectModes = ReadTurnPage.getActiveTurnBookEffectModes()
        activeTurnBookEffectModes.forEach { mode ->
            if (mode != activeTurnBookEffectModes.first()) {
                binding.turnPagePanel.menuTurnPageGroup.addView(View(activity),
                    LinearLayout.LayoutParams(activity.resources.getDimensionPixelSize(DimenIds.settingButtonSpacing), 0),
                )
            }

            MenuBookSettingBtnBinding.inflate(layoutInflater, binding.turnPagePanel.menuTurnPageGroup, true).also {
                it.root.tag = mode
                it.root.text = ReadTurnPage.dispalyName(mode, activity)
                it.root.withDebounceClick {
                    viewModel.setTurnBookEffectMode(mode)
                }
            }
        }
        viewModel.browserSettingTurnBookEffectMode.observe(this) { turnBookEffectMode ->
            if (turnBookEffectMode == null) return@observe
            for (index in 0 until binding.turnPagePanel.menuTurnPageGroup.childCount) {
                (binding.turnPagePanel.menuTurnPageGroup.getChildAt(index) as? TextView)?.let {
                    if (it.tag is TurnBookEffectMode) {
                        it.isSelected = it.tag as TurnBookEffectMode == turnBookEffectMode
                    }
                }
            }
        }
    }

    /**
     * Priority order: pending renewal data hides the cart, VIP banner, badge and tip and shows the
     * renewal view. Otherwise the VIP banner shows when its text is non-blank and
     * GlobalSwitch.isSafeAudit() is true, and then tryShowDiscount() decides the cart.
     */
    private fun showVipOrDiscount(showTrack: Boolean = false) {
        val vipEntranceTxt = viewModel.vipEntranceRepo.vipEntranceTxt
        //是否需要显示续费信息
        if (viewModel.renewalData.value != null) {
            viewBinding.vipRenewalView.visibility = VISIBLE
            viewBinding.tvDiscount.visibility = GONE
            viewBinding.vevReadMenu.visibility = GONE
            viewBinding.menuDiscountBadge.visibility = GONE
            viewBinding.tvDiscountTip.visibility = GONE
            viewBinding.ivDiscountTipArrow.visibility = GONE

            val renewal = viewModel.renewalData.value
            viewBinding.vipRenewalView.bindData(renewal?.price, renewal?.originalPrice, renewal?.priceUnit) {
                showRenewalPage()
            }

            // The renewal exposure is tracked through the activity's fragment, and this branch
            // returns before any bulk-buy exposure.
            if (showTrack) {
                (activity as? BookBrowserActivity)?.bookBrowserFragment?.doTrackEvent("get_read_content", JSONObject().apply {
                    putIfAbsent("position", "unsubscribe")
                })
            }
            return
        }

        viewBinding.vipRenewalView.visibility = GONE
        //banner是否需要显示
        if (vipEntranceTxt.isNotBlank() && GlobalSwitch.isSafeAudit()) {
            viewBinding.vevReadMenu.visibility = VISIBLE
            viewBinding.vevReadMenu.bindData(vipEntranceTxt)
        } else {
            viewBinding.vevReadMenu.visibility = GONE
        }

        //购物车是否需要显示
        tryShowDiscount()
        if (showTrack) {
            trackMenuBulkBuyExpose()
        }
    }

    /**
     * 跳转到续订页面
     */
    private fun showRenewalPage() {
        // Opens the renewal route with source reader_enter_float and records the click with the
        // same unsubscribe position as the exposure.
        Router.getInstance().build("/main/vip/renewal")
            .withString("source", "reader_enter_float")
            .navigation(activity)
        (activity as? BookBrowserActivity)?.let { activity ->
            activity.bookBrowserFragment?.doTrackEvent("click_read_content", JSONObject().apply {
                putIfAbsent("position", "unsubscribe")
            })
        }
    }


    /**
     * 判断是否需要显示福利浮标入口
     */
    private fun showWelfareEntrance(){
        // Hides the welfare icon when the left-top float is already showing or AdditionalPresenter
        // disallows it; otherwise it shows the icon and tracks an exposure. It is called only from
        // show().
        val isLeftTopFloatShowing = (viewModel.isLeftTopFloatShowing())
        ILog.i(TAG, "showWelfareEntrance isLeftTopFloatShowing:$isLeftTopFloatShowing")
        if (isLeftTopFloatShowing || !AdditionalPresenter.isCanShowFloatEntrance()) {
            viewBinding.ltReadMenuWelfareEntrance.visibility = GONE
        }else{
            viewBinding.ltReadMenuWelfareEntrance.visibility = VISIBLE
            (viewModel.browserData as? ITrackable)?.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("position", "welfare_floating_icon")
            })
        }
    }


    /**
     * Replaces any earlier tint with a single colour for all states.
     */
    private fun ImageView.tintImage(col: Int) {
        this.imageTintList = ColorStateList.valueOf(col)
    }

    /**
     * Tracks the bulk-buy exposure at most once per display and only while the cart label is
     * visible; the gear tip is the same one sent on click.
     */
    private fun trackMenuBulkBuyExpose() {
        val isExpanded = hasTrackedMenuBulkBuyExpose || viewBinding.tvDiscount.visibility != VISIBLE
        if (isExpanded) {
            return
        }

        hasTrackedMenuBulkBuyExpose = true
        (viewModel.browserData as? ITrackable)?.doTrackEvent("get_read_content", JSONObject().apply {
            putIfAbsent("position", "read_menubulkbuy")
            putIfAbsent("gear_tip", getBulkBuyGearTip())
        })
    }

    /**
     * Hides every cart element when the reader's package mode is vip, and also when a subscription
     * asset exists and all chapters are readable. Otherwise the cart is shown, with a percent-off
     * badge when the batch discount is below 1 (0.8 shows 20). The tip appears only if no operate
     * event is pending, the menu status is Show and neither the cart nor the VIP banner has been
     * clicked.
     */
    private fun tryShowDiscount() {
        if (getPkgModeById("reader") != "vip") {
            val all = viewModel.allChapCanRead.value == true
            val sub = viewModel.originChapterAsset.value != null
            // Both conditions are needed: a missing asset keeps the cart visible even when
            // allChapCanRead is true.
            if (sub && all) { //全本可读
                viewBinding.tvDiscount.visibility = GONE
                viewBinding.menuDiscountBadge.visibility = GONE
                viewBinding.tvDiscountTip.visibility = GONE
                viewBinding.ivDiscountTipArrow.visibility = GONE
            } else {
                viewBinding.tvDiscount.visibility = VISIBLE
                val discount = viewModel.currentChapBatchDiscount.value ?: 1f
                if (discount < 1f) {
                    viewBinding.menuDiscountBadge.setDiscount((100 - discount * 100).roundToInt())
                    viewBinding.menuDiscountBadge.visibility = VISIBLE
                } else {
                    viewBinding.menuDiscountBadge.visibility = GONE
                }

                if (viewModel.readerOperateEventData.value != null) {
                    viewBinding.tvDiscountTip.visibility = GONE
                    viewBinding.ivDiscountTipArrow.visibility = GONE
                } else if (viewModel.menuStatus.value == BookBrowserViewModel.MenuStatus.Show && !SPUtil.getBoolean("guide_discount_menu_click", false)) {
                    viewBinding.tvDiscountTip.visibility = VISIBLE
                    viewBinding.ivDiscountTipArrow.visibility = VISIBLE
                    // The arrow is placed only after both the tip and the arrow are visible, since
                    // the placement needs their widths.
                    updateDiscountTipArrowPosition()
                    if (!hasAnimatedDiscountTipThisSession) {
                        hasAnimatedDiscountTipThisSession = true
                        viewBinding.tvDiscountTip.alpha = 0f
                        viewBinding.ivDiscountTipArrow.alpha = 0f
                        // Starts from 0 alpha and fades to full over 300ms, only on the first
                        // appearance in a display.
                        viewBinding.tvDiscountTip.animate().alphaBy(0f).alpha(1f).setDuration(300).start()
                        viewBinding.ivDiscountTipArrow.animate().alphaBy(0f).alpha(1f).setDuration(300).start()
                    } else {
                        viewBinding.tvDiscountTip.alpha = 1f
                        viewBinding.ivDiscountTipArrow.alpha = 1f
                    }
                } else {
                    viewBinding.tvDiscountTip.visibility = GONE
                    viewBinding.ivDiscountTipArrow.visibility = GONE
                }
            }
        } else {
            viewBinding.tvDiscount.visibility = GONE
            viewBinding.menuDiscountBadge.visibility = GONE
            viewBinding.tvDiscountTip.visibility = GONE
            viewBinding.ivDiscountTipArrow.visibility = GONE
        }
    }

    /**
     * Only runs when both the arrow and the cart label are visible. The calculation is posted to
     * menuTopArea's message queue, and the posted step returns early if any width is still 0.
     */
    private fun updateDiscountTipArrowPosition() {
        if (viewBinding.ivDiscountTipArrow.visibility != VISIBLE || viewBinding.tvDiscount.visibility != VISIBLE) {
            return
        }

        viewBinding.menuTopArea.post {
            updateDiscountTipArrowPositionNow()
        }
    }

    /**
     * Centres the arrow under the cart label and clamps it inside the tip's left and right edges;
     * translationX is the offset from the arrow's laid-out left. Example: a label at screen x 900
     * in a panel at 0 with width 120 has centre 960, and a 24-wide arrow targets 948. With tip
     * edges 700 and 1000 the clamp range is 700..976, so 948 stands, and an arrow laid out at 940
     * gets translationX 8.
     */
    private fun updateDiscountTipArrowPositionNow() {
        if (viewBinding.ivDiscountTipArrow.width <= 0 || viewBinding.tvDiscount.width <= 0 || viewBinding.tvDiscountTip.width <= 0) {
            return
        }

        val labelOnScreenPosition = IntArray(2)
        val panelOnScreenPosition = IntArray(2)
        viewBinding.tvDiscount.getLocationOnScreen(labelOnScreenPosition)
        viewBinding.menuTopArea.getLocationOnScreen(panelOnScreenPosition)

        val labelCenterX = labelOnScreenPosition[0] - panelOnScreenPosition[0] + viewBinding.tvDiscount.width / 2f
        val targetTranslationX = (labelCenterX - viewBinding.ivDiscountTipArrow.width / 2f)
            .coerceIn(
                viewBinding.tvDiscountTip.left.toFloat(),
                (viewBinding.tvDiscountTip.right - viewBinding.ivDiscountTipArrow.width).toFloat(),
            )

        viewBinding.ivDiscountTipArrow.translationX = targetTranslationX - viewBinding.ivDiscountTipArrow.left
    }

    /**
     * Public entry point for shelf state, used by the shelf query in show(), the shelf button and
     * removal; it also forces the shelf button visible.
     */
    fun updateShelfState(inShelf: Boolean) {
        isBookInShelf = inShelf
        viewBinding.menuShelfAction.visibility = View.VISIBLE
        updateShelfStateIcon()
    }

    /**
     * Picks one of four icons from shelf membership and viewModel.isNightMode, as resolved by
     * BookBrowserMenuStateHelper.
     */
    private fun updateShelfStateIcon() {
        val shelfIcon = when (
            BookBrowserMenuStateHelper.resolveShelfIconState(
                isBookInShelf,
                viewModel.isNightMode,
            )
        ) {
            ShelfIconState.ADD_DAY -> ThemeResourceIds.reader_menu_add_shelf
            ShelfIconState.ADD_NIGHT -> ThemeResourceIds.reader_menu_add_shelf_greylight
            ShelfIconState.ADDED_DAY -> ThemeResourceIds.reader_menu_inshelf
            ShelfIconState.ADDED_NIGHT -> ThemeResourceIds.reader_menu_inshelf_greylight
        }
        viewBinding.menuShelfAction.setImageResource(shelfIcon)
    }

    /**
     * The TTS entry shows only when ReadTtsManager allows it for the current book and the settings
     * panel is closed; its exposure fires the first time it is visible in a display. The badge and
     * the guide bubble are refreshed afterwards because both depend on the entry's visibility.
     */
    private fun updateTtsEntryVisibility() {
        val showTtsEntry = ReadTtsManager.shouldShowTtsEntry(viewModel.bookDetail.value?.book) && !isSecondLevelMenuVisible()
        viewBinding.menuTts.visibility = if (showTtsEntry) VISIBLE else GONE
        if (showTtsEntry) {
            if (!hasTrackedMenuTtsExpose) {
                hasTrackedMenuTtsExpose = true
                ReadTtsTrackHelper.trackReaderTtsEntryExpose(
                    viewModel.browserData as? ITrackable,
                    viewModel.currentTrackChapterId,
                    viewModel.currentTrackChapterTitle,
                    viewModel.currentBookName,
                    viewModel.currentBookId,
                )
            }
        }
        updateTtsNewBadge()
        updateTtsGuideBubble()
    }

    /**
     * The bubble shows only with the TTS entry visible, the settings panel closed, the entry never
     * clicked, and either the bubble already open or not yet dismissed. The first time that holds,
     * it is marked open and recorded as dismissed in ReadUIConfig; from then on it stays visible
     * only while isTtsGuideBubbleShowing is true, so a new menu object will not show it.
     */
    private fun updateTtsGuideBubble() {
        val shouldShowTipPanel = viewBinding.menuTts.visibility == VISIBLE &&
            !isSecondLevelMenuVisible() &&
            !ReadUIConfig.ttsMenuClicked &&
            (isTtsGuideBubbleShowing || !ReadUIConfig.ttsGuideBubbleDismissed)
        if (shouldShowTipPanel && !hasShownTtsGuideBubbleThisSession) {
            hasShownTtsGuideBubbleThisSession = true
            isTtsGuideBubbleShowing = true
            ReadUIConfig.ttsGuideBubbleDismissed = true
        }
        viewBinding.layoutTtsGuideBubble.visibility = if (shouldShowTipPanel) VISIBLE else GONE
        viewBinding.viewTtsGuideMask.visibility = if (shouldShowTipPanel) VISIBLE else GONE
        // The TTS button gets the bubble background only while the bubble shows; resource 0 clears
        // it.
        viewBinding.menuTts.setBackgroundResource(
            if (shouldShowTipPanel) ThemeResourceIds.reader_menu_tts_bottom_bg else 0,
        )
    }

    /**
     * Badge text, background and text colour come from ReadTtsManager for the book, with book id 0
     * when no book detail is loaded; the badge follows the TTS entry's visibility.
     */
    private fun updateTtsNewBadge() {
        val book = viewModel.bookDetail.value?.book
        val showBadge = viewBinding.menuTts.visibility == VISIBLE
        viewBinding.tvTtsBadge.apply {
            text = ReadTtsManager.getTtsEntryBadgeText(book)
            setBackgroundResource(ReadTtsManager.getTtsEntryBadgeBackground(book?.bookId ?: 0))
            setTextColor(viewBinding.root.context.getColor(ReadTtsManager.getTtsEntryBadgeTextColor(book?.bookId ?: 0)))
            visibility = if (showBadge) VISIBLE else GONE
        }
    }

    /**
     * The settings panel counts as the second-level menu; while it is visible the TTS entry and
     * its bubble are hidden.
     */
    private fun isSecondLevelMenuVisible(): Boolean {
        return settingBinding.root.visibility == VISIBLE
    }

    // 长按时连续执行 block，直到其返回 false 或按压结束
    private fun View.repeat(block: () -> Boolean) {
        // The first run is posted at once, and each later run is scheduled
        // ViewConfiguration.getKeyRepeatDelay() after the previous one. The pressed state is
        // checked only when deciding whether to schedule the next run, so block runs at least once
        // and can run once more after release.
        val runnable = object : Runnable {
            override fun run() {
                if (block() && isPressed) {
                    postDelayed(this, ViewConfiguration.getKeyRepeatDelay().toLong())
                }
            }
        }
        this.post(runnable)
    }

    /**
     * Returns the menu to its main state: bars visible, overlay and settings spacer gone, system
     * bars restored and the TTS entry re-evaluated. If the panel is already hidden this happens at
     * once; with anim, the panel slides out and the reset runs in onAnimationEnd, so the bars
     * reappear only after the slide.
     */
    private fun hideSettingOverlay(anim: Boolean = true) {
        if (settingBinding.root.visibility != VISIBLE) {
            viewBinding.menuTopArea.visibility = VISIBLE
            viewBinding.menuBottomArea.visibility = VISIBLE
            viewBinding.menuSettingNavSpace.visibility = GONE
            viewBinding.menuSettingOverlay.visibility = GONE
            restoreMenuSystemBars()
            updateTtsEntryVisibility()
            return
        }
        // Stops any animation still running on the panel before the slide-out starts.
        settingBinding.root.clearAnimation()
        if (anim) {
            AnimationUtils.loadAnimation(activity, AttrIds.slideOutBottom)
                .apply {
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            settingBinding.root.visibility = GONE
                            viewBinding.menuTopArea.visibility = VISIBLE
                            viewBinding.menuBottomArea.visibility = VISIBLE
                            viewBinding.menuSettingNavSpace.visibility = GONE
                            viewBinding.menuSettingOverlay.visibility = GONE
                            restoreMenuSystemBars()
                            updateTtsEntryVisibility()
                        }

                        override fun onAnimationStart(animation: Animation) {}
                    })
                }
                .also { settingBinding.root.startAnimation(it) }
        } else {
            viewBinding.menuTopArea.visibility = VISIBLE
            viewBinding.menuBottomArea.visibility = VISIBLE
            settingBinding.root.visibility = GONE
            viewBinding.menuSettingNavSpace.visibility = GONE
            viewBinding.menuSettingOverlay.visibility = GONE
            restoreMenuSystemBars()
            updateTtsEntryVisibility()
        }
    }

    /**
     * Puts the system bars back in the menu's state after the settings panel closes: menu bar
     * colour, dark status text on day themes, and both bars hidden in full-screen mode.
     */
    private fun restoreMenuSystemBars() {
        val isNight = viewModel.browserSettingTheme.value?.isNightMode == true
        val menuBarColor = ColorIds.menuBar

        ImmersionBar.with(activity)
            .statusBarColor(menuBarColor)
            .statusBarDarkFont(!isNight)
            .navigationBarColor(menuBarColor)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()
    }

    /**
     * Swaps the top and bottom bars for the settings panel and its dim overlay, and returns early
     * when both are already visible. The panel is made visible before updateTtsEntryVisibility(),
     * so the TTS entry and bubble are hidden while settings are open.
     */
    private fun showSettingOverlay(anim: Boolean = true) {
        if (settingBinding.root.visibility == VISIBLE && viewBinding.menuSettingOverlay.visibility == VISIBLE) return

        // Cancels slide animations still running on the bars and panel before their visibility
        // changes.
        viewBinding.menuTopArea.clearAnimation()
        viewBinding.menuBottomArea.clearAnimation()
        settingBinding.root.clearAnimation()

        viewBinding.menuTopArea.visibility = GONE
        viewBinding.menuBottomArea.visibility = GONE

        viewBinding.menuSettingOverlay.visibility = VISIBLE
        viewBinding.menuSettingNavSpace.visibility = VISIBLE
        settingBinding.root.visibility = VISIBLE
        applySettingOverlaySystemBars()
        updateTtsEntryVisibility()

        if (anim) {
            AnimationUtils.loadAnimation(activity, AttrIds.slideInBottom)
                .also { settingBinding.root.startAnimation(it) }
        }
    }

    /**
     * Grows the top bar by the status bar height or by top + 1, whichever is larger, and pads its
     * content down by the same amount: with a 60px status bar, top 0 grows it by 60 and top 80
     * grows it by 81. The height is added, not set, so every call grows the bar again.
     */
    fun addBarHeight(top: Int) {
        viewBinding.menuTopAreaBar.let { view ->
            val statusBarHeight = ViewUtils.getStatusBarHeight(view.context)
            val realHeight = max(statusBarHeight, top + 1)
            view.layoutParams.height += realHeight
            view.setPadding(0, realHeight, 0, 0)
        }
    }

    /**
     * No-op when the root is not attached. Otherwise it records the slider position for the
     * fragment as a fraction (42 becomes 0.42), clears per-display state, and then detaches the
     * root and dispatches ON_DESTROY.
     */
    fun hide(anim: Boolean = true) {
        if (viewBinding.root.parent != null) {
            (viewModel.browserData as? BookBrowserFragment)?.recordMenuReadProgressSnapshot(
                viewBinding.seekReadProgress.progress.coerceIn(0, 100) / 100f,
            )
            // Cleared so the next display can track the TTS exposure again.
            hasTrackedMenuTtsExpose = false
            // Resetting to null means observers attaching later receive null, not the last
            // add-to-shelf event.
            viewModel.menuAdShelf.value = null
            ILog.i(TAG, "隐藏主菜单，是否有动画：$anim")
            // When the settings overlay is open only the panel is animated, since
            // showSettingOverlay() has already hidden the top and bottom bars; here the root is
            // removed directly inside the animation callback.
            if (anim && viewBinding.menuSettingOverlay.visibility == VISIBLE) {
                AnimationUtils.loadAnimation(activity, AttrIds.slideOutBottom)
                    .apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                (viewBinding.root.parent as? ViewGroup)?.removeView(viewBinding.root)
                                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                            }

                            override fun onAnimationStart(animation: Animation) {}
                        })
                    }
                    .also { settingBinding.root.startAnimation(it) }
                return
            }

            // The top and bottom bars slide out together, and removal is tied to the end of the
            // bottom bar's animation.
            if (anim) {
                AnimationUtils.loadAnimation(activity, AttrIds.slideOutTop)
                    .also { viewBinding.menuTopArea.startAnimation(it) }
                AnimationUtils.loadAnimation(activity, AttrIds.slideOutBottom)
                    .apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationEnd(animation: Animation) {
                                // The removal and ON_DESTROY are posted to the parent instead of
                                // running inside the animation callback; the no-animation branch
                                // below posts them the same way.
                                viewBinding.root.parent?.let { parent ->
                                    (parent as? ViewGroup)?.post {
                                        (parent as ViewGroup).removeView(viewBinding.root)
                                        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    }
                                }
                            }

                            override fun onAnimationStart(animation: Animation) {}
                        })
                    }
                    .also { viewBinding.menuBottomArea.startAnimation(it) }
            } else {
                (viewBinding.root.parent as? ViewGroup)?.let { group ->
                    group.post {
                        group.removeView(viewBinding.root)
                        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    }
                }
            }
        }
    }

    /**
     * No-op while the menu is already attached. The lifecycle is resumed before the view is added,
     * so observers registered against this menu become active and deliver current values, and the
     * bulk-buy exposure flag is cleared before showVipOrDiscount(true) so exposure can be tracked
     * for this display.
     */
    fun show() {
        if (viewBinding.root.parent == null) {
            hasAnimatedDiscountTipThisSession = false
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            // Added as a full-size child of the activity's content frame.
            activity.addContentView(viewBinding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // With the panel hidden this only resets visibility and the system bars; a panel left
            // visible by the previous display is hidden without animation.
            hideSettingOverlay(false)
            updateReadProgressInfo()
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                // The shelf lookup runs on the IO dispatcher and its result is applied on Main; a
                // missing shelf service counts as not in shelf. It runs in viewModelScope, so
                // hide() does not cancel it.
                val inShelf = IBookShelf.insOrNull()?.queryInShelf(viewModel.browserBook?.bookItem?.mBookID ?: 0) == true
                withContext(Dispatchers.Main) {
                    updateShelfState(inShelf)
                }
            }
            hasTrackedMenuBulkBuyExpose = false
            showVipOrDiscount(true)

            updateTtsEntryVisibility()

            AnimationUtils.loadAnimation(activity, AttrIds.slideInTop)
                .also { viewBinding.menuTopArea.startAnimation(it) }
            AnimationUtils.loadAnimation(activity, AttrIds.slideInBottom)
                .also { viewBinding.menuBottomArea.startAnimation(it) }
            // Posted to the root, so the show event is tracked after the view has been added.
            viewBinding.root.post {
                viewModel.menuShowEventTrack(viewBinding.root)
            }

            // The welfare icon and the share exposure are evaluated on every show.
            showWelfareEntrance()
            (viewModel.browserData as? ITrackable)?.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("position", "share")
            })
        }
    }

    /**
     * Skipped during a drag. Otherwise it reads the chapter name and percent from the fragment,
     * lets BookBrowserMenuStateHelper build the label texts and slider value, and writes them;
     * nothing changes when browserData is not a BookBrowserFragment.
     */
    fun updateReadProgressInfo() {
        if (isReadProgressTracking) {
            return
        }

        (viewModel.browserData as? BookBrowserFragment)?.let { fragment ->
            val state = BookBrowserMenuStateHelper.buildReadProgress(
                fragment.menuChapterName,
                fragment.menuReadProgressPercent,
            )
            viewBinding.tvReadChapterName.text = state.chapterName
            viewBinding.tvReadProgress.text = state.progressText
            viewBinding.seekReadProgress.progress = state.progress
        }
    }
}
