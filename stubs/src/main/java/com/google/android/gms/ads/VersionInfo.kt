// Stand-in for Google Mobile Ads (not served on Maven Central): the SDK version.
package com.google.android.gms.ads

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int) {
    override fun toString(): String = "$majorVersion.$minorVersion.$microVersion"
}
