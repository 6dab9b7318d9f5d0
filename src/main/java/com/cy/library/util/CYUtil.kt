package com.cy.library.util

import android.os.Looper
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

object CYUtil {

    @JvmStatic
    fun isUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** The object's identity hash in hex, as Object.toString shows it. */
    @JvmStatic
    fun hashCodeHexFormat(obj: Any?): String = Integer.toHexString(System.identityHashCode(obj))

    /** Puts the value unless it is null. */
    @JvmStatic
    fun putIfNotNull(json: JSONObject, key: String, value: Any?) {
        if (value != null) {
            json.put(key, value)
        }
    }

    /**
     * The first type argument that a class or one of its superclasses gives its generic superclass,
     * or null when none is a plain class.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> genericActualTypeArguments0(clazz: Class<*>): Class<T>? {
        var current: Class<*>? = clazz
        while (current != null && current != Any::class.java) {
            val type = current.genericSuperclass
            if (type is ParameterizedType) {
                val arg = type.actualTypeArguments.firstOrNull()
                if (arg is Class<*>) {
                    return arg as Class<T>
                }
                if (arg is ParameterizedType) {
                    return arg.rawType as Class<T>
                }
            }
            current = current.superclass
        }
        return null
    }
}

fun Any.hashCodeHexFormat(): String = CYUtil.hashCodeHexFormat(this)

fun JSONObject.putIfNotNull(key: String, value: Any?) = CYUtil.putIfNotNull(this, key, value)

/** The value under the key, made and stored first when missing. */
fun <K, V> MutableMap<K, V>.getOrCreate(key: K, create: () -> V): V = getOrPut(key, create)

/** Removes the elements that match, telling onRemove of each one removed. */
fun <T> MutableIterable<T>.removeIfAndLog(remove: (T) -> Boolean, onRemove: ((T) -> Unit)? = null) {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (remove(item)) {
            iterator.remove()
            onRemove?.invoke(item)
        }
    }
}
