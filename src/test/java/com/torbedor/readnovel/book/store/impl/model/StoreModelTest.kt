package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A store channel's regions parse through the adapter as provider/Http.kt registers it, and give
 * the entries the channel screen lists.
 */
class StoreModelTest {

    // As provider/Http.kt builds its Gson.
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(ChannelRegionData::class.java, ChannelRegionData.GsonTypeAdapter(Gson()))
        .create()

    // The type of a response's region list field (List<ChannelRegionData>, no wildcard).
    private val regionListType = TypeToken.getParameterized(List::class.java, ChannelRegionData::class.java).type

    private val regionsJson = """
        [
          {"id":"s1","name":"Hot","style":"billboard_2_4_new","more_title":"More","book_jump_type":1,
           "books":[{"book_id":11,"book_name":"A","score":9.1},{"book_id":12,"book_name":"B","score":8.0}]},
          {"id":"r1","name":"Ranks","style":"class_bill_ranking","items":[
             {"id":"t1","name":"Top","tactics_id":" ","books":[{"book_id":21,"book_name":"C","score":7.0}]},
             {"id":"t2","name":"New","tactics_id":"tag9","books":[{"book_id":22,"book_name":"D","score":6.0}]}]},
          {"id":"b1","name":"Banner","style":"banner_abroad","items":[]},
          {"id":"f1","name":"Feed","style":"class_bill_2nfeed_os",
           "books":[{"book_id":31,"score":1.0},{"book_id":32,"score":1.0},{"book_id":33,"score":1.0}]},
          {"id":"u1","style":"some_future_style"}
        ]
    """.trimIndent()

    @Test
    fun channelRegionsParseIntoTheScreensEntries() {
        val regions: List<ChannelRegionData> =
            gson.fromJson(regionsJson, regionListType)

        // Each style picks its block type; an unknown style is kept as UnknowTypeData.
        assertEquals(
            listOf(
                ChannelRegionData.Section::class, ChannelRegionData.RankGroupData::class,
                ChannelRegionData.Banner::class, ChannelRegionData.Section::class,
                ChannelRegionData.UnknowTypeData::class
            ),
            regions.map { it::class }
        )

        // As the channel's data repo fills its list: numbered blocks with entries, in order.
        val entries = ArrayList<ChannelRegionUI<*>>()
        var trackNum = 0
        regions.forEach { region ->
            val list = region.uiList
            if (list.isNotEmpty()) {
                region.initTrack(++trackNum)
                entries.addAll(list)
            }
        }

        assertEquals(
            listOf(
                "ChannelRegionSectionUI:0", "ChannelRegionFooterUI:0",
                "ChannelRankDataUI:3401", "ChannelRankDataUI:3402", "ChannelRankDataUI:3404",
                "ChannelRegionSectionUI:0", "ChannelRegionSectionUI:1", "ChannelRegionSectionUI:2",
                // Without build settings the app counts as a debug build, which shows unknown blocks.
                "ChannelRegionUnKnowUI:0"
            ),
            entries.map {
                it.javaClass.simpleName + ":" + when (it) {
                    is ChannelRegionSectionUI -> it.index
                    is ChannelRankDataUI -> it.rankDataType
                    is ChannelRegionUnKnowUI -> it.index
                    else -> 0
                }
            }
        )

        // The empty banner gives no entry and no number; the feed after it is block 3.
        val hot = regions[0] as ChannelRegionData.Section
        val ranks = regions[1] as ChannelRegionData.RankGroupData
        assertEquals(listOf(1, 2, 0, 3, 4), regions.map { it.regionTrackNum })
        assertEquals(listOf("A", "B"), hot.bookList?.map { it.name })
        assertSame(hot.bookList, hot.bookList!![1].channelBooks)
        assertEquals(1, hot.bookList!![0].resolvedBookJumpType())
        // A rank's blank tactics id tags its books with nothing.
        assertNull(ranks.sectionList!![0].bookList!![0].categoryTagId)
        assertEquals("tag9", ranks.sectionList!![1].bookList!![0].categoryTagId)
        assertSame(ranks, ranks.sectionList!![0].rankGroup)

        // A reload of the same blocks matches the old entries one by one.
        val again: List<ChannelRegionData> =
            gson.fromJson(regionsJson, regionListType)
        val newEntries = again.flatMap { it.uiList }
        assertTrue(newEntries[0].areItemsTheSame(entries[0]))
        assertTrue(!newEntries[0].areItemsTheSame(entries[1]))
        assertTrue(!newEntries[2].areItemsTheSame(entries[3]))
    }
}
