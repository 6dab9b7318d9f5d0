package com.torbedor.eva.web.bridge.calendar

/** A calendar reminder an H5 page asks for: [repeat] daily events from [startTimeMs]. */
class CalendarConfig(
    val type: String,
    val title: String,
    val description: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val repeat: Int
)
