// Stand-in for the ad recommendation service (a service of the ad stack that can't be had here):
// it keeps the business type the reader's ads are served for and the content reports posted to it,
// in memory, in the order posted.
package com.torbedor.ad.rec

/** What the user is reading, as the ads are chosen for it. */
enum class BusinessType { free, others }

/** Content categories of a content report. */
enum class AdArtCatEnum(val id: Int) { SHORT_NOVEL(1) }

class AdRecService private constructor() {

    /** One content report: the content's id, category and name. */
    data class ArtReport(val artId: String, val artCat: Int, val artName: String)

    @Volatile
    var businessType: BusinessType? = null
        private set

    private val reports = mutableListOf<ArtReport>()

    fun updateAdService(type: BusinessType) {
        businessType = type
    }

    fun postGeAdReport(artId: String, artCat: Int, artName: String) {
        synchronized(reports) { reports.add(ArtReport(artId, artCat, artName)) }
    }

    companion object {
        private val instance = AdRecService()

        @JvmStatic
        fun getInstance(): AdRecService = instance
    }
}
