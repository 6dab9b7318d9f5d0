package com.torbedor.custom.impl

import com.torbedor.custom.ICustomTabWeb
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/** The router's entry for [CustomTabWebImpl]. */
@Module("common_business_androidx_custom_tab_impl")
@Route(path = ICustomTabWeb.PATH)
class CustomTabWebProvider : ICustomTabWeb by CustomTabWebImpl
