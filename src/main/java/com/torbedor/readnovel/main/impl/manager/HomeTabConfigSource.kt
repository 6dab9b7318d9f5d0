/*
 * Labels where the home tab configuration in use came from, each with a lowercase string value.
 */
package com.torbedor.readnovel.main.impl.manager

enum class HomeTabConfigSource(val techEventValue: String) {
    FRESH_REMOTE("fresh_remote"),
    CACHED_REMOTE("cached_remote"),
    DEFAULT_LOCAL("default_local")
}
