/*
 * A row view for one payment method. bindData sets the root background to ResourceIds.iconAlipay
 * when the method is selected and to ResourceIds.iconWechat otherwise, loads the method's icon URL
 * with a placeholder, and sends debounced taps on the pay-method area to an optional callback.
 */
package com.torbedor.readnovel.wallet.impl.renewal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.image.api.loadImage
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.RenewalPayMethodItemViewBinding

class RenewalPayMethodItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding =
        RenewalPayMethodItemViewBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(method: PayMethod, isSelected: Boolean, onClicked: (() -> Unit)? = null) {
        viewBinding.clRoot.setBackgroundResource(
            if (isSelected) {
                ResourceIds.iconAlipay
            } else {
                ResourceIds.iconWechat
            }
        )
        viewBinding.ivIcon.loadImage(method.payMethodUrl) {
            placeholder(ResourceIds.bannerReward)
        }
        // The callback is read at tap time, so passing null makes the tap do nothing.
        viewBinding.clPayMethod.withDebounceClick { onClicked?.invoke() }
    }
}
