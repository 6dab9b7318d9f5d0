package com.torbedor.readnovel.opensettings.impl.model

/**
 * 开屏配置中的广告配置项 (ad_conf); the app reads none of its fields.
 */
class AdConfig
