package com.torbedor.readnovel.wallet.impl.renewal.model

/** The title row above the renewal page's recommended book flow. */
object RecommendFlowTitlePlaceholder
