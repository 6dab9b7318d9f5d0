package com.torbedor.router.annotation

/**
 * Lists, on the application class, the modules whose mapping tables Router.init loads.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Modules(val value: Array<String>)
