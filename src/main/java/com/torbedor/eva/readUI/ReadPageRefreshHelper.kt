package com.torbedor.eva.readUI

/**
 * What the reader page keeps across its view models while it refreshes: the login attempts made
 * for this reading session, counted from zero again once the page's view model is cleared.
 */
object ReadPageRefreshHelper {
    var tryLoginCount = 0
}
