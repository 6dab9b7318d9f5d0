/*
 * Fetch result; ConfigFetcher treats only status "success" with non-null data as usable.
 */
package adapter.config

data class ConfigResponse(
    val status: String,
    val data: ConfigData? = null,
    val message: String? = null
)
