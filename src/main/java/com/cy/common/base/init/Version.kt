/*
 * Exposes one compile-time string constant, read as Version.name without creating an instance.
 */
package com.cy.common.base.init

class Version {
    companion object {
        const val name = "264-93e51f3"
    }
}
