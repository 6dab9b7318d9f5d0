package com.torbedor.router.annotation

/**
 * The path under which the module's mapping table registers the annotated provider.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Provider(val path: String)
