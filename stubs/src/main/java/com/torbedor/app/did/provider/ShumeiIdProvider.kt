// Stand-in for the Shumei device-fingerprint SDK (not served): the fingerprint id, which only that
// SDK computes; with no SDK here there is no id.
package com.torbedor.app.did.provider

object ShumeiIdProvider {

    fun getIdOrNull(): String? = null
}
