package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * The native ad in the reader: where it shows ("1" long reader, "2" short, "3" both) and how
 * often.
 */
data class NativeStrategy(
    @SerializedName("switch")
    val switch: String? = null,
    @SerializedName("retry_interval")
    val retryInterval: Long = 0,
    @SerializedName("long_reader_steps")
    val longReaderSteps: Int = 0,
    @SerializedName("short_reader_steps")
    val shortReaderSteps: Int = 0,
    @SerializedName("show_in_free_chapters")
    val showInFreeChapters: Boolean = false,
    @SerializedName("chapter_display_position")
    val chapterDisplayPosition: Int = 0,
)
