// Stand-in for Google Mobile Ads (not served on Maven Central): the error of a failed load.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain)
