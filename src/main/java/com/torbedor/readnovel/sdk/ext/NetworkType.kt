package com.torbedor.readnovel.sdk.ext

/**
 * value is the plain label, e.g. "4G"; TYPE_UNKNOWN also stands for no connection.
 */
enum class NetworkType(val value: String) {
    TYPE_UNKNOWN("unknown"),//未知
    TYPE_WIFI("wifi"), //wifi
    TYPE_2G("2G"), //2G
    TYPE_3G("3G"), //3G
    TYPE_4G("4G"), //4G
    TYPE_5G("5G"); //5G
}
