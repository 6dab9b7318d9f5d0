package com.torbedor.mmkvstore

/**
 * Base of the providers that WebProviderImpl and its like extend.
 */
abstract class BaseProvider
