// Stand-in for Google's User Messaging Platform (not served on Maven Central): the test setting
// of the consent answer. Unless a test sets it, no consent is required.
package com.google.android.ump

object ConsentTestSettings {
    /** What the consent update answers: a ConsentInformation.ConsentStatus value. */
    @JvmStatic
    var consentStatus: Int = ConsentInformation.ConsentStatus.NOT_REQUIRED

    /** The error the form answers with instead of the user's consent; null: the user agrees. */
    @JvmStatic
    var formError: String? = null
}
