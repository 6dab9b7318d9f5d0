package com.torbedor.app.analytics

/**
 * [baseUrl] receives the event batches; events named in [ignoreAutoTrackActivities] are not
 * recorded.
 */
data class SensorEventConfig(
    val baseUrl: String,
    val enableLog: Boolean,
    val ignoreAutoTrackActivities: List<String>,
)
