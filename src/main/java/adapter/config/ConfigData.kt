/*
 * Holds the Google ad unit id and ad format carried in a config response's data.
 */
package adapter.config

data class ConfigData(
    val google_ad_unit_id: String,
    val ad_format: String
)
