/*
 * Exposes the OpenSettings singleton through the router; every IOpenSettings call is delegated, so
 * all instances share one state.
 */
package com.torbedor.readnovel.opensettings.impl

import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

@Route(path = "/main/normal/settings")
@Module("business_normal_settings_impl")
class OpenSettingsProvider : IOpenSettings by OpenSettings
