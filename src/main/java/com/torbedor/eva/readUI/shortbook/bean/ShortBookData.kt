package com.torbedor.eva.readUI.shortbook.bean

/**
 * One page of the short-book list: the arguments its reader is opened with.
 */
data class ShortBookData(val param: ShortBookBrowserParam)
