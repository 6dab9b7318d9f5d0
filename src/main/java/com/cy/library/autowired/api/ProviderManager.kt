/*
 * Turns a fixed list of class names into shared instances for a requested type, creating each
 * class once with its no-argument constructor.
 */
package com.cy.library.autowired.api

/**
 * Finds the [Implementation] classes of a [Provider] type and keeps one instance of each.
 */
class ProviderManager private constructor() {

    companion object {
        @JvmField
        val INSTANCE = ProviderManager()

        /** The classes marked with [Implementation] in the ad modules. */
        private val IMPLEMENTATIONS = listOf(
            "com.cy.business.ad_core.cache.AdCacheManagerImpl",
            "com.cy.business.ad_core.manager.AdManagerImpl",
            "com.cy.common.event.AdReporterImpl",
            "com.cy.sdk.max.provider.MaxProvider",
            "com.cy.sdk.admob.provider.AdMobProvider",
            "com.cy.sdk.tapjoy.provider.TapjoyProvider",
        )
    }

    /**
     * Keyed by class name, so a class serving several types has one instance.
     */
    private val instances = mutableMapOf<String, Any>()

    @Synchronized
    fun <T> getAllInstances(type: Class<T>): List<T> {
        // Names that fail to load or do not implement the type are skipped. Ties in order,
        // including classes without the annotation at order 0, keep list order.
        return IMPLEMENTATIONS.mapNotNull { name ->
            runCatching { Class.forName(name) }.getOrNull()?.takeIf { type.isAssignableFrom(it) }
        }.sortedBy { it.getAnnotation(Implementation::class.java)?.order ?: 0 }
            .map { clazz -> type.cast(instances.getOrPut(clazz.name) { clazz.getDeclaredConstructor().newInstance() }) }
    }

    fun <T> getInstance(type: Class<T>): T? = getAllInstances(type).firstOrNull()
}
