/*
 * Share targets, each with a key, a display name for tracking, and the package names of app
 * variants that can receive the share.
 */
package com.torbedor.share.api.model

enum class ShareChannel(val key: String, val trackName: String, val packageNames: List<String>) {
    FACEBOOK("facebook", "Facebook", listOf("com.facebook.katana", "com.facebook.lite")),
    WHATSAPP("whatsapp", "WhatsApp", listOf("com.whatsapp", "com.whatsapp.w4b")),
    INSTAGRAM("instagram", "Instagram", listOf("com.instagram.android", "com.instagram.lite")),
    TIKTOK(
        "tiktok",
        "TikTok",
        listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")
    ),
}
