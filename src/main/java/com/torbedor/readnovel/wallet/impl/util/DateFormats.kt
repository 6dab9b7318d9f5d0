package com.torbedor.readnovel.wallet.impl.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A server time in seconds as "yyyy-MM", the month a record is grouped under. */
fun Long.getYearMonth(): String = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date(this * 1000))

/** A server time in seconds as "yyyy-MM-dd". */
fun Long.getYearMonthDay(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(this * 1000))
