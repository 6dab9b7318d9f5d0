// Stand-in for Google Mobile Ads (not served on Maven Central): why the ad inspector did not open.
package com.google.android.gms.ads

class AdInspectorError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
    }
}
