package com.cy.library.util

import java.util.UUID

object UniqueID {
    /** A new random id without dashes. */
    @JvmStatic
    fun createUniqueID(): String = UUID.randomUUID().toString().replace("-", "")
}
