/*
 * Builds the reading engine's layout core for a book fragment and wires controllers, patch
 * providers and render settings onto it. onBookViewInit drives the whole setup: it creates the
 * core, runs initControl, initCorePatch and initFooterPatch, creates the main view, then applies
 * the read config through initConfigMgr. Most values go through bookFragment.mCore and the
 * fragment's browserDataChanger, mProviderSet and mEngineCallback. A size-changed callback on the
 * book view stores the new width and height and reapplies the config, since padding and the idea
 * rect depend on the view size.
 */
package com.torbedor.component.reader.browser.engine.logic

import android.graphics.RectF
import android.os.Handler
import android.view.ViewConfiguration

import com.torbedor.component.reader.R
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.AutoScrollRead
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.CorePatchProviderDelegate
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.DefaultCorePatchProvider
import com.torbedor.component.reader.util.DiffScreenUtils
import com.torbedor.component.reader.util.ProviderUtil
import com.torbedor.component.reader.util.ReadUtil
import com.torbedor.iReader.JNI.JNIHandler
import com.torbedor.iReader.JNI.ui.JNITokenLoader
import com.torbedor.read.api.util.Device
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.utils.Util

import app.AppContextHolder

internal class CoreInitHandler(private val bookFragment: BookFragment<out BrowserPresenter>, private val tokenLoader: JNITokenLoader) {
    /**
     * Builds the config changer, navigator, setting and auto-scroll controllers around the same
     * mCore. It stores them on browserDataChanger and reports the navigator and setting to
     * mEngineCallback.
     */
    private fun initControl() {
        val changer = ConfigChanger(bookFragment.mCore)
        val navigate = Navigate(bookFragment.mCore)
        val nightModeChangeListener = NightModeChangeListener(bookFragment)
        val setting = Setting(changer, bookFragment, nightModeChangeListener)
        val autoScrollRead = AutoScrollRead(changer, bookFragment.mCore)
        bookFragment.browserDataChanger.configChanger = changer
        bookFragment.browserDataChanger.navigate = navigate
        bookFragment.browserDataChanger.autoScrollRead = autoScrollRead
        bookFragment.mEngineCallback.onNavigateInit(navigate)
        bookFragment.browserDataChanger.setting = setting
        bookFragment.mEngineCallback.onSettingInit(setting)
    }

    private fun initCoreForFineBook() {
        bookFragment.mBook?.let {
            // Font settings are applied only once the core reports itself initialised. Nothing
            // happens when mBook is null.
            if (bookFragment.isCoreInited) {
                bookFragment.mCore.isFineBook = it.isFineBook
                bookFragment.mCore.isMainTextUseSystemFont = true
            }
        }
    }

    private fun initCorePatch() {
        // Uses the provider registered under this router path if there is one. Otherwise it falls
        // back to DefaultCorePatchProvider, so corePatchProvider is never null afterwards.
        val corePatchProvider = Router.getInstance().getProvider("/reader/ICorePatchProviderImpl")?.let {
            val provider = it as ICorePatchProvider
            LOG.I("Core", "Use custom ICorePatchProviderImpl")
            provider
        } ?: DefaultCorePatchProvider()
        // Each page-change event from the core goes to the navigate listener, which is skipped
        // when mNavigate or its listener is null, and then always to the presenter.
        val corePatchProviderDelegate = CorePatchProviderDelegate({ chapterPos, chapterTotal, pageWidthPos, pageTotal, chapterName ->
            bookFragment.mNavigate?.navigateListener?.onPageChange(chapterPos, chapterTotal, pageWidthPos, pageTotal, chapterName)
            bookFragment.mBookBrowserPresenter.onPageChange(chapterPos, chapterTotal, pageWidthPos, pageTotal, chapterName)
        }, corePatchProvider)
        bookFragment.mCore.eventCallback = corePatchProviderDelegate
        bookFragment.mProviderSet.corePatchProvider = corePatchProvider
        bookFragment.mEngineCallback.onCorePatchInit(corePatchProvider)
        bookFragment.mBookBrowserPresenter.onCorePatchInit(corePatchProvider)
    }

    private fun initFooterPatch() {
        // The footer provider gets the core reference and is registered as the core's chapter
        // patch load callback.
        val footerPatchProvider = ProviderUtil.getFootPatchProvider()
        footerPatchProvider.core = bookFragment.mCore
        bookFragment.mCore.setChapterPatchLoadCallback(footerPatchProvider)
        bookFragment.mProviderSet.footerPatchProvider = footerPatchProvider
        bookFragment.mEngineCallback.onFooterPatchInit()
    }

    private fun initFullCoverStatus() {
        // Landscape, or a portrait screen at least 1.89 times taller than wide, forces the
        // full-screen background layout. For example 2340/1080 ≈ 2.17 enables it, while 1920/1080
        // ≈ 1.78 disables it.
        if (!Device.isScreenPortrait(bookFragment.activity) || bookFragment.mHeight * 1.0f / bookFragment.mWidth >= 1.89f) {
            bookFragment.mCore.setForceFullscreenBgContainLayout(true)
        } else {
            bookFragment.mCore.setForceFullscreenBgContainLayout(false)
        }
    }

    /**
     * ConfigMgr加载
     */
    fun initConfigMgr() {
        // Returns early when there is no activity or the fragment is finishing, which makes the
        // later activity!! dereferences safe at this point.
        if (bookFragment.activity == null || bookFragment.isFinishing()) {
            return
        }
        val viewWidth = bookFragment.mWidth
        val viewHeight = bookFragment.mHeight
        // Reloads the stored config every time, so a resize also picks up the latest saved
        // settings.
        ConfigMgr.getInstance().load()
        val readConfig = ConfigMgr.getInstance().readConfig
        val config = readConfig.buildRenderConfig()
        bookFragment.mCore.setEnableHighlight(false)
        bookFragment.mCore.setHighlighterTurnPageCountLimit(4)
        // The minimum move distance is 1.5 times the system touch slop. A slop of 16 px gives 24
        // px.
        bookFragment.mCore.setTouchMinMoveDistance((ViewConfiguration.get(bookFragment.activity!!).scaledTouchSlop * 1.5).toInt())
        bookFragment.mCore.setConfigEffectMode(readConfig.mBookEffectMode)
        bookFragment.mCore.setConfigEnableFlag(readConfig.enableFlag)
        bookFragment.mCore.setConfigBg(config.bgColor, config.bgImgPath, config.isUseBgImgPath)
        bookFragment.mCore.setConfigFontColor(config.fontColor)
        bookFragment.mCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.mLineSpace * 0.5f)
        bookFragment.mCore.setConfigLineSpacePer(readConfig.mRead_Style.mLineSpace)
        bookFragment.mCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.mSectSpace)
        bookFragment.mCore.setConfigSectSpacePer(readConfig.mRead_Style.mSectSpace)
        bookFragment.mCore.setConfigScrollMode(readConfig.mAutoScrollMode)
        bookFragment.mCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed)
        bookFragment.mCore.setConfigFontFamily(readConfig.mFontFamily)
        // When the English font family equals this fixed string, the main font family is reused
        // for English text.
        bookFragment.mCore.setConfigFontEnFamily(if ("跟随中文" == readConfig.mFontEnFamily) readConfig.mFontFamily else readConfig.mFontEnFamily)
        bookFragment.mCore.setConfigDefFontSize(config.defFontSize)
        bookFragment.mCore.setConfigFontSize(config.fontSize)
        bookFragment.mCore.setConfigInfobarFontSize(config.infobarFontSize)
        bookFragment.mCore.setConfigActiveImageBorder(3f)
        bookFragment.mCore.setConfigMargin(config.marginLeft, config.marginTop, config.marginRight, config.marginBottom)
        val diffScreenUtils = DiffScreenUtils
        val isDiff = diffScreenUtils.isDiffScreen()
        val defaultMargin = diffScreenUtils.defaultPadding
        val activity = bookFragment.activity!!
        val hasNavigatorBar = Device.phoneHasNav(activity)
        val isProt = Device.isScreenPortrait(activity)
        // The top margin is replaced on a diff screen only when the top infobar and system bar are
        // hidden and the book is not a fine book. In portrait this is enough; in landscape the
        // window must also be in multi-window mode and not in the bottom pane.
        val needTopMargin = isDiff && !readConfig.mEnableShowTopInfobar && !readConfig.mEnableShowSysBar && !bookFragment.isFineBook
                && if (isProt) {
            true
        } else {
            ReadUtil.isInMultiWindowMode() && !ReadUtil.isInMultiWindowBottom()
        }
        val needBottomMargin = isDiff && !readConfig.mEnableShowBottomInfobar && !hasNavigatorBar && !bookFragment.isFineBook && isProt
        // Landscape on a diff screen without a navigation bar reserves space on the right side.
        val needRightMargin = diffScreenUtils.isDiffScreen() && !hasNavigatorBar && !isProt
        val marginTop = if (needTopMargin) defaultMargin else config.paddingTop
        val marginBottom = if (needBottomMargin) defaultMargin else config.paddingBottom
        // The right padding becomes at least two thirds of the default padding. For example 90
        // gives 60, which is then kept only if it exceeds config.paddingRight.
        val marginRight = if (needRightMargin) Math.max(defaultMargin * 2 / 3, config.paddingRight) else config.paddingRight
        // In landscape on a diff screen, the left padding is at least 1.2 times the first value of
        // paddingArray. For example 100 gives 120, and the larger of that and config.paddingLeft
        // is used.
        val marginLeft = if (diffScreenUtils.isDiffScreen() && !isProt) Math.max(config.paddingLeft.toDouble(), diffScreenUtils.paddingArray[0] * 1.2).toInt() else config.paddingLeft
        bookFragment.mCore.setConfigPadding(marginLeft, marginTop, marginRight, marginBottom)
        bookFragment.mCore.setConfigMiddleRidge(Util.dipToPixel(AppContextHolder.getAppContext(), readConfig.mMiddleRidgeWidth))
        bookFragment.mCore.setConfigLowMemory(Device.isLowMemory(bookFragment.activity))
        // This one case adds 6 dip to the bottom infobar height.
        if (diffScreenUtils.isDiffScreen() && Device.isVivoPhone() && isProt && !hasNavigatorBar) {
            bookFragment.mCore.setConfigInfobarH(config.infoBarTopHeight, config.infoBarHeight + Util.dipToPixel2(6))
        } else {
            bookFragment.mCore.setConfigInfobarH(config.infoBarTopHeight, config.infoBarHeight)
        }
        bookFragment.mCore.setConfigIsVerticalLayout(ConfigMgr.getInstance().readConfig.mIsVLayout)
        // Centres a rect of width txt_idea_bottom_width along the bottom infobar, using display
        // sizes while the view is not measured yet. For a width of 1080, a dimen of 300, a height
        // of 2340 and an infobar height of 60, the rect is (390, 2280, 690, 2340).
        val leftMargin = ((if (viewWidth <= 0) Device.getDisplayWidth(activity) else viewWidth) - AppContextHolder.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)) / 2
        val right = leftMargin + AppContextHolder.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width)
        val viewHeightFinal = if (viewHeight <= 0) Device.getDisplayHeight(activity) else viewHeight
        val top = viewHeightFinal - config.infoBarHeight
        bookFragment.mCore.setInformationIdeaRectParam(RectF(leftMargin.toFloat(), top.toFloat(), right.toFloat(), viewHeightFinal.toFloat()))
        bookFragment.mCore.setEnableSerialFullProgress(readConfig.mCustomReadProgressMode == 0)
        bookFragment.mAdditionalTop = config.marginTop
        bookFragment.mAdditionalBottom = config.marginTop + config.infoBarTopHeight
        // The two style values are exclusive. Style 1 turns on background divide and page-based
        // position, style 0 turns off divide and turns on ad mode, and any other value leaves both
        // untouched.
        val enableReadProg = readConfig.mCustomReadProgStyle == 1
        val enableBgMode = readConfig.mCustomReadProgStyle == 0

        if (enableBgMode) {
            bookFragment.mCore.setEnableBgDivide(false)
            bookFragment.mCore.setEnableAdMode(true)
        }
        // Page-based position display is reset on every call, so only style 1 keeps it enabled.
        ConfigMgr.getInstance().readConfig.mEnableShowPositionByPage = false
        if (enableReadProg) {
            bookFragment.mCore.setEnableBgDivide(true)
            ConfigMgr.getInstance().readConfig.mEnableShowPositionByPage = true
        }
        bookFragment.mCore.setEnablePageTurnScrollAction(true)
        bookFragment.mCore.setUseNewHighLighterStyle(true)
        bookFragment.mCore.setHighlighterTurnPageTime(650)
        bookFragment.mCore.setConfigLanguage(if (readConfig.mLanguage) 1 else 0)
        bookFragment.mCore.setEnableFlingInTTSMode(true)
        // Lets the fragment add its own settings after all the core settings have been applied.
        bookFragment.onInitReadConfig(bookFragment.mCore)
    }

    /**
     * JNI引擎初始化
     */
    fun onBookViewInit() {
        // Guards against building a second core and adding a second main view if this runs again.
        if (!bookFragment.isCoreInited) {
            // The layout core posts its engine callbacks on the fragment's handler.
            bookFragment.browserDataChanger.setLayoutCore(LayoutCore(object : JNIHandler() {
                override fun getHandler(): Handler {
                    return bookFragment.handler
                }
            }))
            initControl()
            initCorePatch()
            initFooterPatch()
            // The token loader is assigned before createMainView and the config load.
            bookFragment.mCore.tokenLoader = tokenLoader
            val mainView = bookFragment.mCore.createMainView(bookFragment.context)
            initConfigMgr()
            initCoreForFineBook()
            bookFragment.mBookView!!.addView(mainView)
            // Only real size changes with positive width and height are handled, so zero-size or
            // repeated layouts are ignored. The new size is stored before initConfigMgr reruns,
            // because the padding and the idea rect read mWidth and mHeight. mSurfaceReady is set
            // only after the core has been given the new surface size.
            bookFragment.mBookView!!.addViewSizeChangedCallback { w, h ->
                if (bookFragment.mWidth != w || bookFragment.mHeight != h) {
                    if (w > 0 && h > 0) {
                        bookFragment.mWidth = w
                        bookFragment.mHeight = h
                        initConfigMgr()
                        initFullCoverStatus()
                        bookFragment.mCore.onSurfaceChange(w, h)
                        bookFragment.mSurfaceReady = true
                    }
                }
            }
        }
    }


}
