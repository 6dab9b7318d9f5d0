// Stand-in for the Moloco SDK (not served on Maven Central): keeps the privacy settings.
package com.moloco.sdk.publisher.privacy

object MolocoPrivacy {
    class PrivacySettings(val isUserConsent: Boolean? = null)

    @JvmStatic
    var privacySettings: PrivacySettings = PrivacySettings()
        private set

    @JvmStatic
    fun setPrivacy(settings: PrivacySettings) {
        privacySettings = settings
    }
}
