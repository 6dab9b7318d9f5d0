/*
 * Passes the recommended book on to onBookClick; a VipFragment member with this signature takes
 * precedence over this extension.
 */
package com.torbedor.readnovel.wallet.impl.vip

import com.torbedor.readnovel.book.store.api.RecommendBook

internal fun VipFragment.onBookClick(recommendBook: RecommendBook) = onBookClick(recommendBook)
