// Stand-in for Google Mobile Ads (not served on Maven Central): an ad request.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_NO_FILL = 3
    }
}
