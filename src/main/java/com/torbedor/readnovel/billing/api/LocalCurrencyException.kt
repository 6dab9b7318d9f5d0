package com.torbedor.readnovel.billing.api

/**
 * 本地货币价格尚未取得
 */
class LocalCurrencyException : Exception()
