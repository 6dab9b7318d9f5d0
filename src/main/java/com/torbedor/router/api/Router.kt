package com.torbedor.router.api

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import app.router.RouterInitializer
import java.util.concurrent.ConcurrentHashMap

/**
 * The path router that joins the modules. Each module's mapping table registers its activities
 * (add), fragments (addFragment) and providers (addProvider), and with addPath the class name of
 * every route; a path known only by its class name is looked up by that name.
 */
class Router private constructor() {

    private val activityMap = ConcurrentHashMap<String, Class<*>>()

    private val fragmentMap = ConcurrentHashMap<String, Class<*>>()

    /**
     * Provider classes by path. A module may also put its own entries here.
     */
    val providerMap: MutableMap<String, Class<*>> = ConcurrentHashMap()

    private val pathMap = ConcurrentHashMap<String, String>()

    /**
     * One instance per provider class, made on first use.
     */
    private val providers = HashMap<Class<*>, Any>()

    @Volatile
    internal var appContext: Context? = null
        private set

    /**
     * Loads the mapping tables, in the order app.router.RouterInitializer lists them.
     */
    fun init(application: Application) {
        appContext = application
        RouterInitializer.init()
    }

    fun add(path: String, clazz: Class<*>) {
        activityMap[path] = clazz
    }

    fun addFragment(path: String, clazz: Class<*>) {
        fragmentMap[path] = clazz
    }

    fun addProvider(path: String, clazz: Class<*>) {
        providerMap[path] = clazz
        // A class registered again (each application start loads the tables) gets a new
        // instance on its next use.
        synchronized(providers) { providers.remove(clazz) }
    }

    fun addPath(path: String, className: String) {
        pathMap[path] = className
    }

    /**
     * The provider registered under path (one shared instance per class), or null when nobody
     * registered it.
     */
    fun getProvider(path: String): Any? {
        val clazz = providerMap[path]
            ?: named(path)?.takeUnless { isActivity(it) || isFragment(it) }
            ?: return null
        synchronized(providers) {
            return providers.getOrPut(clazz) { clazz.getDeclaredConstructor().newInstance() }
        }
    }

    /**
     * A new instance of the fragment registered under path, or null when nobody registered it.
     */
    fun getFragment(path: String): Fragment? {
        val clazz = fragmentMap[path] ?: named(path)?.takeIf { isFragment(it) } ?: return null
        return clazz.getDeclaredConstructor().newInstance() as Fragment
    }

    fun build(path: String): Postcard = Postcard(path)

    internal fun activityClass(path: String): Class<*>? =
        activityMap[path] ?: named(path)?.takeIf { isActivity(it) }

    private fun named(path: String): Class<*>? = pathMap[path]?.let { classOrNull(it) }

    private fun isActivity(clazz: Class<*>) = Activity::class.java.isAssignableFrom(clazz)

    private fun isFragment(clazz: Class<*>) = Fragment::class.java.isAssignableFrom(clazz)

    private fun classOrNull(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        null
    }

    companion object {
        @JvmField
        val instance = Router()

        @JvmStatic
        fun getInstance(): Router = instance
    }
}
