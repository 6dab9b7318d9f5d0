package com.torbedor.eva.readUI

/**
 * A page the reader is asked to move on to.
 */
class RedirectEntity(val jumpUrl: String?)
