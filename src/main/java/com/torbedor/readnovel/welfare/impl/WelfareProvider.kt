/*
 * Exposes the IWelfare service to the router by delegating each interface member to Welfare.
 */
package com.torbedor.readnovel.welfare.impl

import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Module("business_welfare_impl")
@Route(path = "/main/welfare/welfare/")
class WelfareProvider : IWelfare by Welfare
