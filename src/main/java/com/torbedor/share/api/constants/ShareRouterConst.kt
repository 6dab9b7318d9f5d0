/*
 * Route paths for the share module; the provider route is /main/share/share_provider.
 */
package com.torbedor.share.api.constants

object ShareRouterConst {

    private const val SHARE_ROUTER_PREFIX = "/main/share/"

    const val SHARE_PROVIDER = "${SHARE_ROUTER_PREFIX}share_provider"

}
