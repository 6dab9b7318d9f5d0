package com.torbedor.readnovel.init.appsflyer

import com.appsflyer.AttributionTestSettings
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import com.torbedor.readnovel.main.impl.widget.ContinueReadView
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * An install AppsFlyer attributes to a campaign (its launch sent once the account is known) gets
 * the install style: the main screen shows the continue-reading card once a book was read.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NonOrganicInstallTest : AppTest() {

    @Test
    fun aNonOrganicInstallShowsTheContinueReadingCardOnceABookWasRead() {
        AttributionTestSettings.conversionData(mapOf("af_status" to "Non-organic", "is_first_launch" to "true"))
        val main = startApp()
        idleUntil { GlobalSwitch.isShowPutUsrStyle }
        openBook()
        controller.pause().resume()
        idleUntil { find<ContinueReadView>(main.window.decorView) != null }
    }
}
