/*
 * Builds the overlay menu for the short-book reader and shows or hides it over the fragment's
 * recyclerContainer. The view tree is inflated once, attached in show and removed in hide. The
 * class is its own LifecycleOwner: show moves the registry to RESUMED and hide sends ON_DESTROY,
 * so LiveData observers registered against this object only get values while the menu is on
 * screen. The bottom area has two panels, the primary row (colorRow) and the setting panel, chosen
 * by bottomMenuMode through showBottomMenu. Per-instance flags for shelf state, progress dragging
 * and the TTS guide bubble decide what each refresh draws.
 */
package com.torbedor.eva.readUI.shortbook.componet

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.read.additional.AdditionalPresenter
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.font.ReadFontFamily
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity
import com.torbedor.eva.readUI.shortbook.ShortBookContainerFragment
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.menu.ReadMenuShelfDialogHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.ui.view.SeekBarView
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.reader.api.IMenuViewType
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.MenuShortBookBrowserBinding
import com.torbedor.readnovel.reader.ui.databinding.MenuShortBookSettingBinding
import com.torbedor.readnovel.reader.ui.databinding.MenuShortBookSettingBtnBinding
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.router.api.Router
import com.torbedor.share.api.IShareProvider
import app.resources.AttrIds
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * One instance serves one ShortBookContainerFragment. Every page-specific value (progress,
 * chapter, book id, TTS data) is read from fragmet.currentPage at the moment it is needed, so each
 * of those reads falls back to empty, zero or a no-op when no page is current.
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class ShortBookBrowserMenu(private val fragmet: ShortBookContainerFragment) : LifecycleOwner {

    /**
     * PRIMARY shows colorRow and hides the setting panel. SETTING does the reverse. The value is
     * stored before any animation finishes, so it can lead the visible state during a slide-out.
     */
    private enum class BottomMenuMode {
        PRIMARY,
        SETTING
    }

    companion object {
        private const val TAG = "SBB_menu"
        /**
         * Given in dp. It is the fallback height for the primary panel before colorRow has been
         * measured, and it is also used by the static menuHeight.
         */
        private const val PRIMARY_MENU_CONTENT_HEIGHT = 118
        /**
         * The menuLanguage click compares subtitleText with the traditional label to decide which
         * way to switch. setLanguageText writes the same two labels as literals, so both places
         * must stay in step.
         */
        private const val LANGUAGE_CHINESE_TRADITIONAL = "繁體"
        private const val LANGUAGE_CHINESE_SIMPLIFIED = "简体"

        /**
         * Static estimate that ignores the current mode. For example, 118dp at density 2 is 236px,
         * and with a 96px navigation bar it returns 332. currentMenuHeight instead uses the
         * measured panel height.
         */
        fun menuHeight(activity: FragmentActivity): Int {
            return dpToPx(PRIMARY_MENU_CONTENT_HEIGHT) + getNavigationBarHeight(activity)
        }

        fun debugTag(): String {
            return TAG
        }

        /**
         * Prefers the live bottom window inset of the decor view. When the window, decor view or
         * root insets are null (for example, before the decor is attached), it falls back to
         * ImmersionBar's value for the activity.
         */
        fun getNavigationBarHeight(activity: FragmentActivity): Int {
            val decorView = activity.window?.decorView
            val navBarHeight = decorView?.rootWindowInsets?.systemWindowInsetBottom
            return navBarHeight ?: ImmersionBar.getNavigationBarHeight(activity)
        }
    }

    /**
     * The `!!` throws NullPointerException if the fragment is not attached to an activity when the
     * menu is constructed.
     */
    private val activity = fragmet.activity!!
    /**
     * Inflated without a parent. The root stays detached except between show and hide, and the
     * root's parent being null is how both methods tell whether the menu is on screen.
     */
    internal val viewBinding = MenuShortBookBrowserBinding.inflate(LayoutInflater.from(activity))
    private val settingBinding = viewBinding.menuSettingGroup
    /**
     * Scoped to the activity rather than the fragment, so the menu works on the same
     * ShortBookContainerViewModel instance that other code gets from this activity's provider.
     */
    internal val viewModel =
        ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))
            .get(ShortBookContainerViewModel::class.java)

    /**
     * Starts in INITIALIZED, so the observers added in init stay inactive until the first show
     * sends ON_RESUME.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Read by showVip on each show. When non-null, the renewal panel takes priority over the VIP
     * entrance.
     */
    var renewalData: RenewalData? = null

    /**
     * Drives both the shelf click branch and the shelf icon. It is set from the asynchronous query
     * in show and right after an add or a remove.
     */
    private var isBookInShelf = false

    /**
     * True while the user drags the progress bar. updateReadProgressInfo returns early meanwhile,
     * so page updates cannot move the thumb under the finger.
     */
    private var isReadProgressTracking = false

    private var bottomMenuMode = BottomMenuMode.PRIMARY
    /**
     * Limits the TTS entry exposure event to once per showing. hide and refreshCurrentBookTtsEntry
     * clear it.
     */
    private var hasTrackedMenuTtsExpose = false
    /**
     * Keeps the guide bubble visible for the rest of this instance after
     * ReadUIConfig.ttsGuideBubbleDismissed has already been set at first display.
     */
    private var isTtsGuideBubbleShowing = false
    /**
     * Ensures the first-display bookkeeping in updateTtsGuideBubble runs at most once per menu
     * instance.
     */
    private var hasShownTtsGuideBubbleThisSession = false

    init {

        // Top area height is the status bar plus 50dp. For example, a 72px status bar at density 3
        // gives 72 + 150 = 222px.
        viewBinding.dividerThree.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = ImmersionBar.getStatusBarHeight(activity) + dpToPx(50)
        }

        // Computed once at construction. A later change in navigation bar height is not reflected
        // here, though resolveActiveBottomMenuHeight re-reads it on every call.
        viewBinding.dividerTwo.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getNavigationBarHeight(activity)
            )

        ILog.d(TAG, "NavBar 的高度为：${viewBinding.dividerTwo.layoutParams.height}")


        viewBinding.menuTopAreaBar.withDebounceClick {
            // 仅拦截点击
        }

        viewBinding.menuBottomArea.withDebounceClick {
            // 仅拦截点击
        }

        viewBinding.progressBar.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: android.widget.SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags update the label. Programmatic progress set in
                // updateReadProgressInfo writes the label itself.
                if (!fromUser) return
                val displayProgress = progress.coerceIn(0, 100)
                viewBinding.statusText.text = "${displayProgress}%"
            }

            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                isReadProgressTracking = true
            }

            // The page jump happens only on release, not on every progress change. For example,
            // releasing at 37 calls gotoReadPercent(0.37f). If no page is current, the label shows
            // the new percent but nothing moves.
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                isReadProgressTracking = false
                val progress = seekBar?.progress ?: 0
                val percent = progress.coerceIn(0, 100) / 100f
                fragmet.currentPage?.gotoReadPercent(percent)
            }
        })

        // Hides on ACTION_DOWN in the empty middle area. The listener returns false, so the touch
        // is not consumed and reaches other handlers. Hiding goes through postValue, so it takes
        // effect on a later main-thread pass, and enableShowMenu is cleared first.
        viewBinding.dividerOne.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val mode = bottomMenuMode
                val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
                val settingVisible = settingBinding.root.visibility == View.VISIBLE
                ILog.d(
                    TAG,
                    "点击菜单中间空白区域，触发隐藏，bottomMenuMode=$mode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
                )
                viewModel.enableShowMenu = false
                viewModel.menuStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
            }

            return@setOnTouchListener false
        }

        // The menu status is set synchronously with value before onBackPressed, so the hide is
        // already requested when the back handling runs.
        viewBinding.menuBack.withDebounceClick {
            ILog.d(TAG, "点击菜单顶部的返回按钮")
            viewModel.menuClickEventTrack(
                viewBinding.menuBack,
                IMenuViewType.BACK.viewType
            )
            viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
            activity.onBackPressed()
        }
        // Made once at construction, with a trailing true, for the back button. The click handler
        // above makes the same call without the flag.
        viewModel.menuClickEventTrack(
            viewBinding.menuBack,
            IMenuViewType.BACK.viewType,
            true
        )

        // Does nothing while no current book is loaded. The preference flag written here is the
        // one show reads before attaching ShowMenuAnimationListener.
        viewBinding.vevShortReadMenu.withDebounceClick {
            if (viewModel.curBook != null) {
                viewModel.menuClickEventTrack(
                    viewBinding.vevShortReadMenu,
                    IMenuViewType.VIPENTRANCE.viewType
                )
                viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide
                IVipProvider.instOrNull()?.openVipPage(activity, "FROM_OTHER")
                SPUtil.setBoolean("guide_discount_menu_click", true)
            }
        }

        viewBinding.menuShelf.withDebounceClick {
            ILog.d(TAG, "点击书架按钮，当前是否已在书架中：$isBookInShelf")
            viewModel.menuClickEventTrack(viewBinding.menuShelf, IMenuViewType.ADD_BOOK_SHELF.viewType)

            // Removal first asks for confirmation through the dialog helper and only updates state
            // in its callback. Adding updates the icon at once, without waiting for addBook2Shelf
            // to finish.
            if (isBookInShelf) {
                ReadMenuShelfDialogHelper.showRemoveShelfDialog(
                    activity,
                    viewModel.isNightMode()
                ) {
                    removeFromShelf()
                }
            } else {
                viewModel.addBook2Shelf(true, true, viewBinding.menuShelf)
                updateShelfState(true)
                //弹短篇通知弹窗
                val fragment = (activity as? ShortBookBrowserActivity)
                    ?.bookContainerFragment
                    ?.childFragmentManager
                fragment?.let {
                    IPush.instOrNull()?.showNotificationDialogOnAddShelf(it)
                }
            }
        }

        // Both observers are bound to this menu's lifecycle, so they fire only while the menu is
        // shown.
        viewModel.nightModeData.observe(this) { night ->
            changeNightMode(night)
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(this) {
            updateTtsEntryVisibility()
        }
        // Applied directly because the nightModeData observer is still inactive here. Without
        // this, the icons would keep their layout defaults until the first show.
        changeNightMode(viewModel.isNightMode())
        viewModel.menuClickEventTrack(
            viewBinding.menuModel,
            if (viewModel.isNightMode()) {
                IMenuViewType.NIGHT_MODEL.viewType
            } else {
                IMenuViewType.DAY_MODEL.viewType
            },
            true
        )
        viewBinding.menuModel.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的日夜间切换按钮")
            // Reports the mode being switched to. When browserSettingTheme says night, the event
            // is DAY_MODEL, and otherwise NIGHT_MODEL, including when the theme value is null.
            viewModel.menuClickEventTrack(
                viewBinding.menuModel,
                if (viewModel.browserSettingTheme.value?.isNightMode == true) {
                    IMenuViewType.DAY_MODEL.viewType
                } else {
                    IMenuViewType.NIGHT_MODEL.viewType
                }
            )
            viewModel.toggleNightMode()
        }

        viewBinding.menuContent.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的内容按钮")
            viewModel.menuClickEventTrack(viewBinding.menuContent, IMenuViewType.CONTENT.viewType)
            openContent()
        }
        viewBinding.menuTts.withDebounceClick {
            ILog.d(TAG, "点击菜单底部的 TTS 按钮")
            ReadTtsTrackHelper.trackShortReaderTtsEntryClick(
                trackable = fragmet,
                chapterId = fragmet.currentPage?.viewModel?.currentTrackChapterId ?: 0,
                chapterTitle = fragmet.currentPage?.viewModel?.currentTrackChapterTitle,
                bookName = fragmet.currentPage?.viewModel?.currentBookName,
                bookId = fragmet.currentPage?.viewModel?.currentBookId ?: 0
            )
            viewModel.menuClickEventTrack(viewBinding.menuTts, IMenuViewType.TTS.viewType)
            // Set before updateTtsGuideBubble, so the bubble's condition fails and the bubble and
            // highlight are cleared for good. The menu is then hidden before the player opens.
            ReadUIConfig.ttsMenuClicked = true
            updateTtsGuideBubble()
            viewModel.menuStatus.value = BookBrowserViewModel.MenuStatus.Hide

            fragmet.openTtsPlayerFromReaderEntry("short_reader_menu")
        }

        viewBinding.ivTtsGuideClose.withDebounceClick {
            dismissTtsGuideBubble()
        }

        viewBinding.layoutTtsGuideBubble.withDebounceClick {
            dismissTtsGuideBubble()
        }

        viewBinding.viewTtsGuideMask.withDebounceClick {
            dismissTtsGuideBubble()
        }

        viewBinding.menuSetting.withDebounceClick {
            val mode = bottomMenuMode
            val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
            val settingVisible = settingBinding.root.visibility == View.VISIBLE
            ILog.d(
                TAG,
                "点击菜单底部设置按钮，准备切二级菜单，bottomMenuMode=$mode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
            )
            viewModel.menuClickEventTrack(viewBinding.menuSetting, IMenuViewType.SETTING.viewType)
            // Switches to the setting panel with its slide-in animation and then resyncs the float
            // button.
            showBottomMenu(BottomMenuMode.SETTING, true)
        }

        // Registered against the activity, not this menu's lifecycle, so it stays active across
        // show and hide for the life of the activity. The language switch is visible only when the
        // event language is "ZH-TW".
        IMine.insOrNull()?.onLanguageChangeEvent()?.observe(activity) { event ->
            if ("ZH-TW" == event.language) {
                viewBinding.menuLanguage.visibility = View.VISIBLE
            } else {
                viewBinding.menuLanguage.visibility = View.GONE
            }
        }

        viewBinding.menuLanguage.withDebounceClick {
            // If the subtitle currently shows the traditional label, it requests false, and
            // otherwise true. The flag sent is the opposite of what is displayed.
            viewModel.requestChangeFanMode(viewBinding.subtitleText.text != LANGUAGE_CHINESE_TRADITIONAL)
        }

        // 阅读头部领福利浮标

        viewBinding.ltReadMenuWelfareEntrance.withDebounceClick {
            Router.getInstance().build("/main/welfare/reward/activity/").navigation(activity)
            fragmet.doTrackEvent(
                "click_shortread_content",
                JSONObject().apply { putIfAbsent("position", "welfare_floating_icon") }
            )
        }

        viewBinding.llReadMenuShare.withDebounceClick {
            // The dark flag defaults to false when no theme value is present, and the book id
            // falls back to 0 without a current page.
            val isNightMode = viewModel.browserSettingTheme.value?.isNightMode ?: false
            IShareProvider.instOrNull()?.showShareDialog(
                (activity as? ShortBookBrowserActivity)?.bookContainerFragment?.childFragmentManager,bookId = fragmet.currentPage?.viewModel?.currentBookId ?:0,fromReader = true,isDark = isNightMode)
            (activity as? ShortBookBrowserActivity)?.bookContainerFragment?.currentPage?.doTrackEvent("click_shortread_content",JSONObject().apply { putIfAbsent("position","share") })

        }

        // Wired last because both helpers use settingBinding and the viewModel fields set above,
        // and bindSettingFontFamily styles its buttons by the night mode that is already resolved.
        bindSettingBright(settingBinding)
        bindSettingFontFamily(settingBinding)
    }

    private fun bindSettingBright(binding: MenuShortBookSettingBinding) {
        // 亮度
        viewModel.browserSettingBrightNess.observe(this) { value ->
            if (value != null) {
                if (binding.brightInclude.brightBar.curProgress != value.toDouble()) {
                    binding.brightInclude.brightBar.setCurProgressWithoutCallBack(value.toDouble())
                }
            }
        }

        binding.brightInclude.seekBrightReduce.withDebounceClick {
            // One tap moves the bar by 0.01, with the lower bound 0. brightReduce leaves the bar
            // unchanged if the step would cross it.
            brightReduce(binding, 0.01, 0f)
        }
        binding.brightInclude.seekBrightReduce.setOnLongClickListener {
            // A long press keeps stepping while held, until brightReduce reports that the next
            // step would go below 0.
            it.repeat {
                brightReduce(binding, 0.01, 0f)
            }
            return@setOnLongClickListener true
        }

        binding.brightInclude.seekBrightAdd.withDebounceClick {
            brightAdd(binding, 0.01, 1f)
        }
        // Holding the button repeats the step until brightAdd refuses a step past 1 or the button
        // is released. Returning true consumes the long press, so Android does not also deliver a
        // click on release.
        binding.brightInclude.seekBrightAdd.setOnLongClickListener {

            it.repeat {
                brightAdd(binding, 0.01, 1f)
            }

            return@setOnLongClickListener true
        }

        binding.brightInclude.brightBar.setOnSeekBarChangeListener(
            object : SeekBarView.OnSeekBarChangeListener {
                override fun onProgressChanged(progress: Double, from: Int) {
                    // Forwards each reported progress to the view model as a Float. The view model
                    // then emits it back through the observer above.
                    viewModel.setBrightNess(progress.toFloat())
                }
            })
    }

    /**
     * Runs block once right away, then reruns it every 200 ms on the animation timeline until
     * block returns false or the view is no longer pressed.
     */
    private fun View.repeat(block: () -> Boolean) {
        // block runs first and isPressed is checked after it, so one step always happens. Later
        // steps follow every 200ms of animation time. For example, holding for 1 second from 0.50
        // gives runs at about 0, 200, 400, 600, 800 and 1000ms, ending near 0.56.
        val task = object : Runnable {
            override fun run() {
                if (block() && isPressed) {
                    postOnAnimationDelayed(this, 200)
                }
            }
        }

        post(task)
    }

    /**
     * Returns true only when the step was applied. For example, at 0.995 a step of 0.01 gives
     * 1.005, which is over 1, so it returns false and the bar stays at 0.995. The coerce is a
     * no-op on the accepted branch.
     */
    private fun brightAdd(binding: MenuShortBookSettingBinding, value: Double, maxValue: Float) =
        (binding.brightInclude.brightBar.curProgress + value).let {

            if (it <= maxValue) {
                binding.brightInclude.brightBar.curProgress = it.coerceAtMost(maxValue.toDouble())
                return@let true
            } else {
                return@let false
            }
        }

    /**
     * Mirror of brightAdd. For example, at 0.005 a step of 0.01 gives -0.005, which is below 0, so
     * the bar stays put and false ends a long-press loop.
     */
    private fun brightReduce(binding: MenuShortBookSettingBinding, value: Double, minValue: Float) =
        (binding.brightInclude.brightBar.curProgress - value).let {

            if (it >= minValue) {
                binding.brightInclude.brightBar.curProgress = it.coerceAtLeast(minValue.toDouble())
                return@let true
            } else {
                return@let false
            }
        }

    private fun bindSettingFontFamily(binding: MenuShortBookSettingBinding) {
        viewModel.browserSettingFontFamily.observe(this) { value ->
            if (value != null) {
                // Spacer Views between the buttons are skipped because they are not TextViews. A
                // button is selected only when its tagged FontFamily's fontFamily equals the
                // emitted value.
                for (i in 0 until binding.tabRow.childCount) {
                    val childView = binding.tabRow.getChildAt(i)
                    if (childView is TextView && childView.tag is ReadFontFamily.FontFamily) {
                        childView.isSelected = (childView.tag as ReadFontFamily.FontFamily).fontFamily == value
                    }
                }
            }
        }

        // On a language change, the buttons are rebuilt and then refreshFontFamily runs, so the
        // observer above can mark the selected font on the new views.
        IMine.insOrNull()?.onLanguageChangeEvent()?.observe(activity) {
            renderFontFamily(binding)
            viewModel.refreshFontFamily()
        }

        renderFontFamily(binding)
    }

    private fun renderFontFamily(binding: MenuShortBookSettingBinding) {
        // Rebuilds the row from scratch, so repeated calls do not duplicate buttons. An 8dp spacer
        // goes before every button except the first. For example, three fonts give five children.
        binding.tabRow.removeAllViews()
        val inflater = LayoutInflater.from(activity)
        // With IMine missing, the language is empty, so the non-traditional font list is used.
        val language = IMine.insOrNull()?.getLanguage() ?: ""
        ReadFontFamily.getActiveFontFamilies("ZH-TW" == language).forEachIndexed { index, item ->
            if (index > 0) {
                binding.tabRow.addView(View(activity), LinearLayout.LayoutParams(dpToPx(8), 0))
            }
            val fontBtnBinding = MenuShortBookSettingBtnBinding.inflate(inflater, binding.tabRow, true)
            with(fontBtnBinding.root) {
                // The FontFamily tag is what the selection observer matches on, so each button
                // must keep it.
                tag = item
                text = ReadFontFamily.displayName(item, activity)
                withDebounceClick {
                    viewModel.setFontFamily(item.fontFamily)
                }
            }
        }
        // Fresh buttons get the current day or night background and text colors. Otherwise they
        // would keep the layout defaults until the next mode change.
        updateSettingFontFamilyStyle()
    }

    /**
     * 切换夜间模式
     */
    private fun changeNightMode(night: Boolean) {
        // Also resets the system bar fonts and colors through ImmersionBar for every mode change,
        // not just the menu's own views.
        viewBinding.coverIcon.setImageResource(
            if (night) ThemeResourceIds.coverIconNight else ThemeResourceIds.coverIconDay
        )
        viewBinding.menuBack.setImageResource(
            if (night) ThemeResourceIds.menuBackNight else ThemeResourceIds.menuBackDay
        )
        viewBinding.backIcon.setImageResource(
            if (night) ThemeResourceIds.backIconNight else ThemeResourceIds.backIconDay
        )
        viewBinding.catalogIcon.setBackgroundResource(
            if (night) ThemeResourceIds.catalogBgNight else ThemeResourceIds.catalogBgDay
        )
        viewBinding.menuModel.setImageResource(
            if (night) ThemeResourceIds.menuModelNight else ThemeResourceIds.menuModelDay
        )
        if (night) {
            ImmersionBar.with(activity).statusBarDarkFont(false)
                .navigationBarColor(ColorIds.nightBackground)
                .navigationBarDarkIcon(false)
                .init()

            viewBinding.vipPanel.setBackgroundColor(Color.TRANSPARENT)
            viewBinding.menuTopAreaBar.setBackgroundColor(Color.TRANSPARENT)
            viewBinding.dividerThree.setBackgroundColor(Color.parseColor("#FF0C0C0C"))
            viewBinding.colorRow.setBackgroundResource(ThemeResourceIds.menuPanelBgNight)
            settingBinding.root.setBackgroundResource(ThemeResourceIds.menuPanelBgNight)
            viewBinding.dividerTwo.setBackgroundColor(activity.getColor(ColorIds.nightBackground))
            viewBinding.prevIcon.setImageResource(ThemeResourceIds.prevIconNight)
            viewBinding.chapterText.setTextColor(activity.getColor(ColorIds.nightTextPrimary))
            viewBinding.titleText.setTextColor(activity.getColor(ColorIds.nightTextPrimary))
            viewBinding.subtitleText.setTextColor(activity.getColor(ColorIds.nightTextPrimary))
            viewBinding.nameText.setTextColor(activity.getColor(ColorIds.nightTextPrimary))
            viewBinding.authorText.setTextColor(activity.getColor(ColorIds.nightTextSecondary))

            viewBinding.statusText.setTextColor(activity.getColor(ColorIds.nightTextSecondary))
            viewBinding.progressBar.progressDrawable = activity.getDrawable(ThemeResourceIds.progressDrawableNight)
            viewBinding.progressBar.thumb = activity.getDrawable(ThemeResourceIds.progressThumbNight)
            // The shelf icon reads viewModel.isNightMode() rather than the night parameter, so the
            // view model must already report the new mode when this runs.
            updateShelfStateIcon()
            viewBinding.moreIcon.setImageResource(ThemeResourceIds.moreIconNight)
            // nameText shows the mode label for the day/night button, which is set here and not in
            // the layout.
            viewBinding.nameText.text = activity.getString(StringIds.modeTextNight)

            // The setting panel label, brightness controls and font buttons are restyled together
            // with the main panel.
            if (isSettingViewInflated()) {
                settingBinding.label.setTextColor(activity.getColor(ColorIds.nightSettingLabel))
                updateSettingBrightStyle()
                updateSettingFontFamilyStyle()
            }
            viewBinding.pageText.setTextColor(activity.getColor(ColorIds.nightTextPrimary))
            viewBinding.shareIcon.setImageResource(DrawableIds.shareIconNight)

        } else {
            ImmersionBar.with(activity).statusBarDarkFont(true)
                .navigationBarColor(ColorIds.dayBackground)
                .navigationBarDarkIcon(true)
                .init()

            viewBinding.vipPanel.setBackgroundColor(Color.TRANSPARENT)
            viewBinding.menuTopAreaBar.setBackgroundColor(Color.TRANSPARENT)
            viewBinding.dividerThree.setBackgroundColor(activity.getColor(ColorIds.dayBackground))
            viewBinding.colorRow.setBackgroundResource(ThemeResourceIds.menuPanelBgDay)
            settingBinding.root.setBackgroundResource(ThemeResourceIds.menuPanelBgDay)
            viewBinding.dividerTwo.setBackgroundColor(activity.getColor(ColorIds.dayBackground))
            viewBinding.prevIcon.setImageResource(ThemeResourceIds.prevIconDay)
            viewBinding.chapterText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))
            viewBinding.subtitleText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))
            viewBinding.nameText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))
            viewBinding.titleText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))
            viewBinding.authorText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))

            viewBinding.statusText.setTextColor(activity.getColor(ColorIds.dayTextPrimary))
            viewBinding.progressBar.progressDrawable = activity.getDrawable(ThemeResourceIds.progressDrawableDay)
            viewBinding.progressBar.thumb = activity.getDrawable(ThemeResourceIds.progressThumbDay)
            updateShelfStateIcon()
            viewBinding.moreIcon.setImageResource(ThemeResourceIds.moreIconDay)
            viewBinding.nameText.text = activity.getString(StringIds.modeTextDay)

            if (isSettingViewInflated()) {
                settingBinding.label.setTextColor(activity.getColor(ColorIds.daySettingLabel))
                updateSettingBrightStyle()
                updateSettingFontFamilyStyle()
            }
            viewBinding.pageText.setTextColor(activity.getColor(ColorIds.dayTextSecondary))
            viewBinding.shareIcon.setImageResource(DrawableIds.shareIconDay)
        }
    }

    /**
     * 打开章节列表
     */
    private fun openContent() {
        // Opens the chapter list through the fragment.
        fragmet.showShortBookSlide()
    }

    /**
     * 关闭章节列表
     */
    private fun closeContent() {
        fragmet.onBackPressed()
    }

    private fun isSettingViewInflated(): Boolean {
        return true
    }

    private fun initLanguageText() {
        // When no page is current, or reading the page's mode throws, the label falls back to the
        // traditional label, and the failure is only logged.
        try {
            val currentPage = fragmet.currentPage
            if (currentPage != null) {
                val isFan = currentPage.isFanMode()
                setLanguageText(isFan)
                ILog.d(TAG, "初始化繁简体按钮文本: isFan=$isFan")
            } else {
                setLanguageText(true)
                ILog.w(TAG, "无法获取当前页面，默认设置为繁体")
            }
        } catch (e: Exception) {
            ILog.e(TAG, "初始化繁简体按钮文本失败", e)
            setLanguageText(true)
        }
    }

    /**
     * 显示菜单
     *
     * @param anim
     *            是否展示动画
     */
    fun show(anim: Boolean = true) {
        // The attached root acts as the "already shown" marker. A second call returns before
        // touching the lifecycle or tracking anything.
        if (viewBinding.root.parent != null) {
            ILog.d(TAG, "show忽略，菜单已存在，bottomMenuMode=$bottomMenuMode")
            return
        }

        ILog.i(TAG, "显示主菜单")
        // Moving to RESUMED activates the observers bound to this owner. They then deliver their
        // latest values, including night mode and TTS support.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // Resets to the primary panel before attaching, so a menu last left on the setting panel
        // opens on the primary row. The float button sync is done once below instead.
        showBottomMenu(BottomMenuMode.PRIMARY, anim = false, syncFloatButton = false)

            // The root is attached to fill the container, which is what (-1, -1) means. If the
            // fragment binding is null the root stays detached, but the rest of show still runs.
            fragmet.binding?.recyclerContainer?.addView(
                viewBinding.root,
                ViewGroup.LayoutParams(-1, -1)
            )

             // The refreshes come after attaching. Each reads the current page at this moment, so
             // the menu reflects the page being read now.
             initLanguageText()
            updateTtsEntryVisibility()
            viewModel.refreshFontFamily()
            updateReadProgressInfo()
            showVip()
            showWelfareEntrance()

        // The shelf lookup runs on the IO dispatcher with book id 0 when no book is loaded. The
        // result is applied on Main through updateShelfState, so the icon can change shortly after
        // the menu appears.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val isInShelf = IBookShelf.insOrNull()?.queryInShelf(
                viewModel.curBook?.getBookItem()?.mBookID ?: 0
            ) ?: false
            withContext(Dispatchers.Main) {
                updateShelfState(isInShelf)
            }
        }

        if (anim) {
            // One top slide instance is shared by dividerThree and vipPanel so they move together.
            // The bottom area gets its own slide-in.
            AnimationUtils.loadAnimation(activity, AttrIds.slideInTop).also {
                viewBinding.dividerThree.startAnimation(it)
                viewBinding.vipPanel.startAnimation(it)

                AnimationUtils.loadAnimation(activity, AttrIds.slideInBottom).let { animation ->
                    viewBinding.menuBottomArea.startAnimation(animation)
                }

                // ShowMenuAnimationListener is attached to the top slide only while the VIP
                // entrance click flag has not been stored.
                if (!SPUtil.getBoolean("guide_discount_menu_click",false)){
                    it.setAnimationListener(ShowMenuAnimationListener())
                }
            }
        }
        syncFloatButtonHeight()
        // Show tracking is posted so it runs after the root has been laid out in its new parent.
        viewBinding.root.post {
            viewModel.menuShowEventTrack(viewBinding.root)
        }

        (activity as? ShortBookBrowserActivity)?.bookContainerFragment?.currentPage?.doTrackEvent("get_shortread_content",JSONObject().apply { putIfAbsent("position","share") })

    }

    /**
     * 隐藏菜单及相关控件
     *
     * @param anim
     *            true 则动画退场，false直接消失
     */
    fun hide(anim: Boolean = true) {
        // This mirrors the guard in show: without a parent there is nothing to remove, and no
        // ON_DESTROY is sent.
        if (viewBinding.root.parent == null) {
            ILog.d(TAG, "hide忽略，菜单不存在，bottomMenuMode=$bottomMenuMode")
            return
        }
        val mode = bottomMenuMode
        val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
        val settingVisible = settingBinding.root.visibility == View.VISIBLE
        ILog.i(
            TAG,
            "隐藏主菜单，是否有动画：$anim，隐藏前bottomMenuMode=$mode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
        )
        // Cleared so the next show reports the TTS entry exposure again.
        hasTrackedMenuTtsExpose = false
        // The setting panel is hidden at once, without animation, so only the primary row slides
        // out. The next show also starts from PRIMARY.
        showBottomMenu(BottomMenuMode.PRIMARY, anim = false, syncFloatButton = false)
        if (anim) {
            AnimationUtils.loadAnimation(activity, AttrIds.slideOutTop).also {
                viewBinding.dividerThree.startAnimation(it)
                viewBinding.vipPanel.startAnimation(it)
                AnimationUtils.loadAnimation(activity, AttrIds.slideOutBottom).also { animation ->
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(p0: Animation?) {
                        }

                        // Removal waits for the bottom slide-out to end, and then it is posted
                        // rather than done inside the animation callback, which runs during
                        // drawing. ON_DESTROY then makes LiveData drop the observers bound to this
                        // owner.
                        override fun onAnimationEnd(p0: Animation?) {
                            viewBinding.root.post {
                                (viewBinding.root.parent as? ViewGroup)?.removeView(viewBinding.root)
                                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

                            }
                        }

                        override fun onAnimationStart(p0: Animation?) {
                        }
                    })
                    viewBinding.menuBottomArea.startAnimation(animation)
                }
            }
        } else {
            // Without animation, removal and ON_DESTROY are still posted, so the root remains
            // attached until the next main-thread pass.
            viewBinding.root.post {
                (viewBinding.root.parent as? ViewGroup)?.removeView(viewBinding.root)
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        }
    }

    /**
     * 设置当前书籍信息
     */
    fun updateReadProgressInfo() {

        // Skipped while the user is dragging, so the thumb and label stay where the finger put
        // them.
        if (isReadProgressTracking) return

        val currentPage = fragmet.currentPage
        val chapterName = currentPage?.menuChapterName ?: ""
        val percent = currentPage?.menuReadProgressPercent ?: 0f
        // Values up to 1 are read as fractions and larger values as percents. For example, 0.375
        // gives 37.5 and rounds to 38, while 42.4 gives 42. Exactly 1 counts as a fraction and
        // gives 100.
        val normalizedPercent = if (percent <= 1f) percent * 100f else percent
        val displayPercent = normalizedPercent.coerceIn(0f, 100f).roundToInt()

        viewBinding.apply {
            authorText.text = chapterName
            // With 38 this shows "38%". The `%%` writes a literal percent sign.
            statusText.text = String.format("%s%%", displayPercent)
            progressBar.progress = displayPercent
        }

    }

    fun currentMenuHeight(): Int {
        // Unlike the static menuHeight, this follows the active panel and its measured size.
        return resolveActiveBottomMenuHeight()
    }

    fun setLanguageText(isFan: Boolean) {
        viewBinding.subtitleText.text = if (isFan) "繁體" else "简体"
    }


    private fun removeFromShelf() {

        // State is updated optimistically right after the removal request, without waiting for its
        // outcome.
        viewModel.removeBookFromShelf(true)
        updateShelfState(false)
    }

    internal fun updateShelfState(inShelf: Boolean) {
        isBookInShelf = inShelf
        // Forces the shelf button visible whenever state is known, then redraws its icon for the
        // current mode.
        viewBinding.menuShelf.visibility = View.VISIBLE
        updateShelfStateIcon()
    }

    private fun updateShelfStateIcon() {
        val drawableRes = when (isBookInShelf) {
            true -> if (viewModel.isNightMode()) ThemeResourceIds.inShelfNight else ThemeResourceIds.inShelfDay
            false -> if (viewModel.isNightMode()) ThemeResourceIds.addShelfNight else ThemeResourceIds.addShelfDay
        }
        // nextIcon holds the shelf icon: a day or night variant of either in-shelf or
        // add-to-shelf.
        viewBinding.nextIcon.setImageResource(drawableRes)
    }

    private fun updateSettingBrightStyle() {
        // Picks the brightness panel background, step icons and bar colors by the view model's
        // current mode.
        if (viewModel.isNightMode()) {
            settingBinding.brightInclude.root.setBackgroundResource(ThemeResourceIds.brightBgNight)
            settingBinding.brightInclude.seekBrightReduce.setImageResource(ThemeResourceIds.brightReduceNight)
            settingBinding.brightInclude.seekBrightAdd.setImageResource(ThemeResourceIds.brightAddNight)
            settingBinding.brightInclude.brightBar.updateStyle(
                activity.getColor(ColorIds.nightTextPrimary),
                0.5f,
                activity.getColor(ColorIds.brightBarTrack),
                1.0f,
                activity.getColor(ColorIds.brightBarTrack),
                1.0f
            )

        } else {
            settingBinding.brightInclude.root.setBackgroundResource(ThemeResourceIds.brightBgDay)
            settingBinding.brightInclude.seekBrightReduce.setImageResource(ThemeResourceIds.brightReduceDay)
            settingBinding.brightInclude.seekBrightAdd.setImageResource(ThemeResourceIds.brightAddDay)
            settingBinding.brightInclude.brightBar.updateStyle(
                activity.getColor(ColorIds.dayTextSecondary),
                0.05f,
                activity.getColor(ColorIds.brightBarTrack),
                1.0f,
                activity.getColor(ColorIds.brightBarTrack),
                1.0f
            )
        }
    }

    private fun updateSettingFontFamilyStyle() {
        val background = if (viewModel.isNightMode()) ThemeResourceIds.fontButtonBgNight else ThemeResourceIds.fontButtonBgDay
        val textColor = if (viewModel.isNightMode()) ThemeResourceIds.fontButtonTextNight else ThemeResourceIds.fontButtonTextDay
        for (i in 0 until settingBinding.tabRow.childCount) {
            (settingBinding.tabRow.getChildAt(i) as? TextView?)?.apply {
                setBackgroundResource(background)
                setTextColor(activity.getColorStateList(textColor))
            }
        }
    }

    private fun updateTtsEntryVisibility() {
        val currentBookId = fragmet.currentPage?.mBookId ?: 0
        // Takes the detail from the current page's view model. Otherwise it uses lastBookDetail
        // only if its bookId equals the current page's id, with 0 when there is no page, so
        // another book's detail is never used.
        val bookDetail = fragmet.currentPage?.viewModel?.bookDetail?.value?.book
            ?: viewModel.lastBookDetail?.book?.takeIf { it.bookId == currentBookId }
        val showTtsEntry = ReadTtsManager.shouldShowTtsEntry(bookDetail)
        viewBinding.menuTts.visibility = if (showTtsEntry) View.VISIBLE else View.GONE
        // The exposure is sent once per showing, the first time the entry is visible.
        if (showTtsEntry && !hasTrackedMenuTtsExpose) {
            hasTrackedMenuTtsExpose = true
            ReadTtsTrackHelper.trackShortReaderTtsEntryExpose(
                trackable = fragmet,
                chapterId = fragmet.currentPage?.viewModel?.currentTrackChapterId ?: 0,
                chapterTitle = fragmet.currentPage?.viewModel?.currentTrackChapterTitle,
                bookName = fragmet.currentPage?.viewModel?.currentBookName,
                bookId = fragmet.currentPage?.viewModel?.currentBookId ?: 0
            )
        }
        // Both follow-ups read menuTts visibility, so they must run after it is set above.
        updateTtsNewBadge()
        updateTtsGuideBubble()
    }

    @SuppressLint("UseKtx")
    private fun updateTtsNewBadge() {
        val currentBookId = fragmet.currentPage?.mBookId ?: 0
        val bookDetail = fragmet.currentPage?.viewModel?.bookDetail?.value?.book
            ?: viewModel.lastBookDetail?.book?.takeIf { it.bookId == currentBookId }
        // Badge visibility follows the entry button set by updateTtsEntryVisibility. The text and
        // colors come from the same book detail, with id 0 when none is found.
        val showTtsEntry = viewBinding.menuTts.visibility == View.VISIBLE
        viewBinding.hintText.text = ReadTtsManager.getTtsEntryBadgeText(bookDetail)
        viewBinding.hintText.setBackgroundResource(
            ReadTtsManager.getTtsEntryBadgeBackground(bookDetail?.bookId ?: 0)
        )
        viewBinding.hintText.setTextColor(
            viewBinding.root.context.getColor(
                ReadTtsManager.getTtsEntryBadgeTextColor(bookDetail?.bookId ?: 0)
            )
        )
        viewBinding.hintText.visibility = if (showTtsEntry) View.VISIBLE else View.GONE
    }

    private fun updateTtsGuideBubble() {
        // On first sight, with the entry visible, not yet clicked and not dismissed, the bubble
        // shows, and dismissed is stored true at once. Later calls in this instance keep it
        // through isTtsGuideBubbleShowing. A new instance finds the flag stored and shows nothing.
        // Clicking the entry hides it in every case.
        val showBubble = viewBinding.menuTts.visibility == View.VISIBLE &&
            !ReadUIConfig.ttsMenuClicked &&
            (isTtsGuideBubbleShowing || !ReadUIConfig.ttsGuideBubbleDismissed)
        if (showBubble && !hasShownTtsGuideBubbleThisSession) {
            hasShownTtsGuideBubbleThisSession = true
            isTtsGuideBubbleShowing = true
            ReadUIConfig.ttsGuideBubbleDismissed = true
        }
        viewBinding.layoutTtsGuideBubble.visibility = if (showBubble) View.VISIBLE else View.GONE
        viewBinding.viewTtsGuideMask.visibility = if (showBubble) View.VISIBLE else View.GONE
        viewBinding.menuTts.setBackgroundResource(
            if (showBubble) ThemeResourceIds.ttsEntryHighlightBg else 0
        )
    }

    /**
     * Clearing the showing flag together with the stored dismissal makes the condition in
     * updateTtsGuideBubble false from now on.
     */
    private fun dismissTtsGuideBubble() {
        isTtsGuideBubbleShowing = false
        ReadUIConfig.ttsGuideBubbleDismissed = true
        updateTtsGuideBubble()
    }

    /**
     * For a change of book: the entry visibility, badge and bubble are recomputed, and the
     * exposure is sent again if the entry is visible.
     */
    fun refreshCurrentBookTtsEntry() {
        hasTrackedMenuTtsExpose = false
        updateTtsEntryVisibility()
    }

    /**
     * syncFloatButton defaults to true. show and hide pass false and handle the float button
     * themselves, or leave it alone.
     */
    private fun showBottomMenu(mode: BottomMenuMode, anim: Boolean, syncFloatButton: Boolean = true) {
        val previousMode = bottomMenuMode
        ILog.d(
            TAG,
            "showBottomMenu, mode=$mode, anim=$anim, syncFloatButton=$syncFloatButton, currentMode=$previousMode"
        )
        // The mode is stored before any view changes, so resolveActiveBottomMenuHeight reports the
        // target panel even while a slide-out is still running.
        bottomMenuMode = mode
        if (mode == BottomMenuMode.PRIMARY) {
            // Only leaving a visible setting panel needs work. If it is already hidden, the
            // primary row is just made visible.
            if (isSettingViewInflated() && settingBinding.root.visibility == View.VISIBLE) {
                if (anim) {
                    AnimationUtils.loadAnimation(activity, AttrIds.slideOutBottom).also {
                        it.setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationRepeat(p0: Animation?) {
                            }

                            // With animation, the panels are swapped only at the end, so the
                            // setting panel stays visible while it slides out. The method returns
                            // right after starting it.
                            override fun onAnimationEnd(p0: Animation?) {
                                settingBinding.root.visibility = View.GONE
                                viewBinding.colorRow.visibility = View.VISIBLE
                                val currentMode = bottomMenuMode
                                val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
                                val settingVisible = settingBinding.root.visibility == View.VISIBLE
                                ILog.d(
                                    TAG,
                                    "showBottomMenu动画结束，已切一级菜单，bottomMenuMode=$currentMode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
                                )
                                if (syncFloatButton) {
                                    syncFloatButtonHeight()
                                }
                            }

                            override fun onAnimationStart(p0: Animation?) {
                            }
                        })
                        settingBinding.root.startAnimation(it)
                    }
                    return
                }

                settingBinding.root.visibility = View.GONE
                viewBinding.colorRow.visibility = View.VISIBLE
                val currentMode = bottomMenuMode
                val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
                val settingVisible = settingBinding.root.visibility == View.VISIBLE
                ILog.d(
                    TAG,
                    "showBottomMenu直接切一级菜单，bottomMenuMode=$currentMode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
                )
                if (syncFloatButton) {
                    syncFloatButtonHeight()
                }
                return
            }
            viewBinding.colorRow.visibility = View.VISIBLE
            val currentMode = bottomMenuMode
            val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
            val settingVisible = settingBinding.root.visibility == View.VISIBLE
            ILog.d(
                TAG,
                "showBottomMenu一级菜单已可见，bottomMenuMode=$currentMode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
            )
            if (syncFloatButton) {
                syncFloatButtonHeight()
            }
            return
        }

        // Asks the view model to re-emit the font family, so the observer marks the selected
        // button before the panel appears.
        viewModel.refreshFontFamily()
        viewBinding.colorRow.visibility = View.GONE
        settingBinding.root.visibility = View.VISIBLE
        val currentMode = bottomMenuMode
        val primaryVisible = viewBinding.colorRow.visibility == View.VISIBLE
        val settingVisible = settingBinding.root.visibility == View.VISIBLE
        ILog.d(
            TAG,
            "showBottomMenu切二级菜单，bottomMenuMode=$currentMode, primaryVisible=$primaryVisible, settingVisible=$settingVisible"
        )
        if (anim) {
            AnimationUtils.loadAnimation(activity, AttrIds.slideInBottom).also {
                settingBinding.root.startAnimation(it)
            }
        }
        // The SETTING path always resyncs the float button, whatever syncFloatButton says.
        syncFloatButtonHeight()
    }

    private fun syncFloatButtonHeight() {
        // Posted so the heights logged and used afterwards come from a finished layout of the new
        // panel state.
        viewBinding.menuBottomArea.post {
            val currentMode = bottomMenuMode
            val primaryHeight = viewBinding.colorRow.height
            val settingHeight = settingBinding.root.height
            val bottomHeight = viewBinding.menuBottomArea.height
            ILog.d(
                TAG,
                "syncFloatButtonHeight, mode=$currentMode, primaryHeight=$primaryHeight, settingHeight=$settingHeight, bottomHeight=$bottomHeight"
            )
            fragmet.currentPage?.syncFloatButtonWithMenu(true)
        }
    }

    private fun resolveActiveBottomMenuHeight(): Int {
        val navigationHeight = getNavigationBarHeight(activity)
        // For example, an unmeasured PRIMARY uses 118dp. SETTING uses the panel height if
        // measured. Otherwise, with menuBottomArea at 600 and a 126 navigation bar, it uses 600 -
        // 126 = 474 and returns 600. If the area is not taller than the bar, it also uses 118dp.
        val bottomMenuHeight = when (bottomMenuMode) {
            BottomMenuMode.PRIMARY -> viewBinding.colorRow.height.takeIf { it > 0 }
                ?: dpToPx(PRIMARY_MENU_CONTENT_HEIGHT)

            BottomMenuMode.SETTING -> settingBinding.root.height.takeIf { it > 0 }
                ?: viewBinding.menuBottomArea.height
                    .takeIf { it > navigationHeight }
                    ?.minus(navigationHeight)
                ?: dpToPx(PRIMARY_MENU_CONTENT_HEIGHT)
        }
        return bottomMenuHeight + navigationHeight
    }

    private fun showVip() {
        val entranceTxt = viewModel.vipEntranceRepo.vipEntranceTxt
        // Priority order: renewal data, then the entrance text when non-blank and
        // GlobalSwitch.isSafeAudit() is true, and otherwise both VIP views hidden.
        if (renewalData != null) {
            val data = renewalData
            viewBinding.vipRenewal.visibility = View.VISIBLE
            viewBinding.vevShortReadMenu.visibility = View.GONE
            viewBinding.vipRenewal.bindData(
                data?.price,
                data?.originalPrice,
                data?.priceUnit
            ) {
                Router.getInstance().build("/main/vip/renewal").withString("source", "reader_enter_float").navigation(
                    activity
                )
                (activity as? ShortBookBrowserActivity)?.bookContainerFragment?.currentPage?.doTrackEvent("click_shortread_content",JSONObject().apply { putIfAbsent("position","unsubscribe") })
            }
            (activity as? ShortBookBrowserActivity)?.bookContainerFragment?.currentPage?.doTrackEvent("get_shortread_content",JSONObject().apply { putIfAbsent("position","unsubscribe") })
        } else if (entranceTxt.isNotBlank() && GlobalSwitch.isSafeAudit()) {
            viewBinding.vipRenewal.visibility = View.GONE
            viewBinding.vevShortReadMenu.visibility = View.VISIBLE
            viewBinding.vevShortReadMenu.bindData(entranceTxt)
            viewModel.menuClickEventTrack(
                viewBinding.vevShortReadMenu,
                IMenuViewType.VIPENTRANCE.viewType,
                true
            )
        } else {
            viewBinding.vipRenewal.visibility = View.GONE
            viewBinding.vevShortReadMenu.visibility = View.GONE
        }
    }

    private fun showWelfareEntrance() {
        val isLeftTopFloatShowing = fragmet.isLeftTopFloatShowing()
        ILog.i(TAG, "showWelfareEntrance isLeftTopFloatShowing:$isLeftTopFloatShowing")
        // The welfare icon appears only when the fragment's left-top float is not showing and the
        // presenter allows the float entrance. Its exposure is tracked on every show that displays
        // it.
        if (!isLeftTopFloatShowing && AdditionalPresenter.isCanShowFloatEntrance()) {
            viewBinding.ltReadMenuWelfareEntrance.visibility = View.VISIBLE
            fragmet.doTrackEvent(
                "get_shortread_content",
                JSONObject().apply { putIfAbsent("position", "welfare_floating_icon") }
            )
        } else {
            viewBinding.ltReadMenuWelfareEntrance.visibility = View.GONE
        }
    }

    private class ShowMenuAnimationListener : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // do nothing
        }

        override fun onAnimationRepeat(animation: Animation?) {
            // do nothing
        }

        override fun onAnimationEnd(animation: Animation?) {
            // do nothing
        }
    }
}
