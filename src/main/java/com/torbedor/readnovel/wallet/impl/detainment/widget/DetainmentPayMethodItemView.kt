/*
 * Shows one pay method as a sized, clickable card whose background and mark show whether it is the
 * current choice. bindData stores the current pay type and the method, gives the background and
 * the mark the same width, then calls setBySelected. setCurrPayType later updates only the stored
 * pay type and reruns setBySelected, so bindData must run first or the item can never count as
 * selected.
 */
package com.torbedor.readnovel.wallet.impl.detainment.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.DetainmentPayMethodItemViewBinding

class DetainmentPayMethodItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val viewBinding: DetainmentPayMethodItemViewBinding =
        DetainmentPayMethodItemViewBinding.inflate(LayoutInflater.from(context), this)
    private var currPayType = -1
    private var method: PayMethod? = null

    /**
     * Hides the mark first, then picks one of four background images from two facts: whether this
     * item is selected (method is set and its payType equals currPayType) and whether special is
     * true. Only the selected, special case shows the mark.
     */
    private fun setBySelected(special: Boolean) {
        viewBinding.selectedMark.visibility = GONE
        if (method == null || currPayType != method?.payType) {
            if (special) {
                viewBinding.payMethodBackground.setImageResource(ResourceIds.iconRecharge)
            } else {
                viewBinding.payMethodBackground.setImageResource(ResourceIds.iconVipBadge)
            }
        } else {
            if (special) {
                viewBinding.selectedMark.visibility = VISIBLE
                viewBinding.payMethodBackground.setImageResource(ResourceIds.layoutRenewalCard)
            } else {
                viewBinding.payMethodBackground.setImageResource(ResourceIds.iconVip)
            }
        }
    }

    fun bindData(
        type: Int,
        with: Int,
        currPayType: Int,
        special: Boolean,
        method: PayMethod,
        onPayMethodClick: (Int) -> Unit,
    ) {
        this.currPayType = currPayType
        this.method = method
        // Item width: fixed for type 1 and unknown types, otherwise a share of the available width
        val itemWidth = when (type) {
            1 -> {
                dpToPx(116)
            }

            // Two items share the width with one 8dp gap: if with is 400px and dpToPx(8) gives 24,
            // each item is (400 − 24) / 2 = 188px.
            2 -> {
                ((with - dpToPx(8)) / 2f).toInt()
            }

            3 -> {
                ((with - dpToPx(8) - dpToPx(8)) / 3f).toInt()
            }

            // Three 6dp gaps are taken off and the rest is divided by 3.25, so each item comes out
            // narrower than in the three-item case.
            1000 -> {
                ((with - dpToPx(6) - dpToPx(6) - dpToPx(6)) / 3.25f).toInt()
            }

            else -> dpToPx(116)
        }
        (viewBinding.payMethodBackground.layoutParams as LayoutParams).width = itemWidth
        (viewBinding.selectedMark.layoutParams as LayoutParams).width = itemWidth
        setBySelected(special)
        viewBinding.ivDetainmentPayMethodChildIcon.loadImage(method.payMethodUrl) {
            placeholder(ResourceIds.bannerReward)
        }
        // The click reports method.payType as captured in this bind, not the stored field.
        viewBinding.clDetainmentPayMethodChild.withDebounceClick {
            onPayMethodClick(method.payType)
        }
    }

    fun setCurrPayType(currPayType: Int, special: Boolean) {
        this.currPayType = currPayType
        setBySelected(special)
    }
}
