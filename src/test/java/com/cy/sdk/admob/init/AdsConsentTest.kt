package com.cy.sdk.admob.init

import android.app.Application
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.testing.AdsTestEnv
import com.cy.testing.AdsTestEnv.waitUntil
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentTestSettings
import com.google.android.ump.UserMessagingPlatform
import com.unity3d.ads.metadata.MetaData
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.ConsentOptions

/**
 * Ad SDK init and privacy consent: the first resumed activity asks UMP for the consent state; where
 * consent is required, checkPrivacy shows the form, and the user's consent reaches the mediated
 * networks.
 */
@RunWith(RobolectricTestRunner::class)
// A plain application: these tests start the ad SDK by themselves, not the app's start.
@Config(application = Application::class)
class AdsConsentTest {

    @After
    fun tearDown() = AdsTestEnv.tearDown()

    @Test
    fun requiredConsentIsAskedAndPassedToTheNetworks() {
        ConsentTestSettings.consentStatus = ConsentInformation.ConsentStatus.REQUIRED
        ConsentTestSettings.formError = null
        AdsTestEnv.setUp()
        val activity = AdsTestEnv.newActivity()
        val consent = UserMessagingPlatform.getConsentInformation(activity)

        SDKProviderManager.onFirstActivityResumed(activity)
        waitUntil { consent.consentStatus == ConsentInformation.ConsentStatus.REQUIRED }

        CYAdSDK.checkPrivacy(activity)
        waitUntil { consent.consentStatus == ConsentInformation.ConsentStatus.OBTAINED }
        assertEquals(true, BigoAdSdk.getUserConsent(ConsentOptions.GDPR))
        assertEquals(true, MetaData.getCommitted("gdpr.consent"))
    }
}
