/*
 * Exposes IMain through the router, forwarding each interface call to SingleMainProvider by class
 * delegation.
 */
package com.torbedor.readnovel.main.impl

import com.torbedor.readnovel.main.api.IMain
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_main_impl")
@Route(path = "/main/main/main/")
class IMainProvider : IMain by SingleMainProvider
