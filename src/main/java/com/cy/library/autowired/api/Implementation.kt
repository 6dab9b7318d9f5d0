package com.cy.library.autowired.api

/**
 * Marks an implementation of a [Provider] type; a lower [order] comes first.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Implementation(val order: Int = 0)
