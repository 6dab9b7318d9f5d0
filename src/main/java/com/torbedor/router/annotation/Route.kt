package com.torbedor.router.annotation

/**
 * The path under which the module's mapping table registers the annotated activity, fragment or
 * provider.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Route(val path: String)
