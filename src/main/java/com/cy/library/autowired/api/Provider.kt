package com.cy.library.autowired.api

/**
 * Marks a type that [ProviderManager] hands out; with [multipleImpl] every registered
 * implementation is returned, otherwise the first one.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Provider(val multipleImpl: Boolean = false)
