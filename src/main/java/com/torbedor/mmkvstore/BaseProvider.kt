package com.torbedor.mmkvstore

import com.torbedor.router.api.IProvider

/**
 * Base of the providers that WebProviderImpl and its like extend.
 */
abstract class BaseProvider : IProvider
