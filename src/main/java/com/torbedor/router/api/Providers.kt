package com.torbedor.router.api

import kotlin.reflect.KClass

/**
 * The provider registered under this path, or null when nobody registered it or it is no T.
 */
inline fun <reified T> String.insOrNull(): T? = Router.getInstance().getProvider(this) as? T

@JvmName("insOrNullAt")
inline fun <reified T> insOrNull(path: String): T? = path.insOrNull<T>()

fun <T : Any> KClass<T>.insOrNull(path: String): T? {
    val provider = Router.getInstance().getProvider(path)
    return if (java.isInstance(provider)) java.cast(provider) else null
}

@JvmName("insOrNullOf")
fun <T : Any> insOrNull(clazz: KClass<T>, path: String): T? = clazz.insOrNull(path)

/**
 * Like insOrNull, but a path nobody registered throws a NullPointerException.
 */
inline fun <reified T> insWithNpe(path: String): T =
    path.insOrNull<T>() ?: throw NullPointerException("no provider at $path")
