package com.torbedor.router.api

/**
 * A module's mapping table: map() registers the module's routes with the shared Router.
 */
interface IBinder {
    fun map()
}
