package com.torbedor.router.annotation

/**
 * Names the module whose mapping table (com.torbedor.router.stub.TorbedorRouterMapping_<value>)
 * registers the annotated class.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class Module(val value: String)
