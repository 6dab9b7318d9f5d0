// Stand-in for the Moloco SDK's ad renderer content slot (the SDK is not on Maven Central): a
// composable that places the content it is given, as the ad web view's caller hands it in.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import androidx.compose.runtime.Composable

class ContentSlot(val content: @Composable (@Composable () -> Unit) -> Unit)
