/*
 * Exposes IPrivacy through the router; each interface call is forwarded to SinglePrivacyProvider
 * by Kotlin delegation.
 */
package com.torbedor.readnovel.main.impl

import com.torbedor.readnovel.main.api.IPrivacy
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_main_impl")
@Route(path = "/main/main/privacy/")
class PrivacyProvider : IPrivacy by SinglePrivacyProvider
