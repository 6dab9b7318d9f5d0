// Stand-in for the Moloco SDK's ad renderer content slot (the SDK is not on Maven Central): it
// holds the composable its creator gives, which the ad web view calls with its content.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import androidx.compose.runtime.Composable

class ContentSlot(val content: @Composable (@Composable () -> Unit) -> Unit)
