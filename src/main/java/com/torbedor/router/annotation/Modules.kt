package com.torbedor.router.annotation

/**
 * Lists, on the application class, the modules of the app; app.router.RouterInitializer loads their mapping tables.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Modules(val value: Array<String>)
