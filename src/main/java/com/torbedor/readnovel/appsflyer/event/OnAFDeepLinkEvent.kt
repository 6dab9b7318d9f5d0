package com.torbedor.readnovel.appsflyer.event

import com.torbedor.app.tech.trace.api.AbsTechTrace

/** AppsFlyer's deep link callback was called. */
class OnAFDeepLinkEvent : AbsTechTrace("task_rd_tech_on_af_deep_link")
