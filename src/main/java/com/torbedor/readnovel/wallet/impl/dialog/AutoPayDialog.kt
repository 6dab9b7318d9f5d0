/*
 * Bottom-sheet dialog that lists an automatic-payment offer and lets the user confirm it. show
 * builds the instance through newInstance, which packs the pay method, gear type, user info and
 * gear into the arguments and keeps the click callback in a field. onCreateView inflates the
 * layout and links tracking. onViewCreated sets up the adapter, reads the arguments back, sets the
 * button text and loads the list rows from AutoPayViewModel. onResume styles the system bars and
 * logs a display event, and the confirm button passes the gear type to the callback, logs a click
 * and dismisses.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.base.util.SafeAreaUtil
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.databinding.DialogAutoPayBinding
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayClauseBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayHeaderBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayRechargeGearBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPaySubscribeGearBinder
import com.torbedor.readnovel.wallet.impl.viewbinder.AutoPayUserBinder
import com.torbedor.readnovel.wallet.impl.viewmodel.AutoPayViewModel
import app.resources.ColorIds
import app.resources.StringIds
import org.json.JSONObject

class AutoPayDialog : BottomDialogFragment() {

    companion object {

        const val KEY_AUTO_PAY_GEAR = "KEY_AUTO_PAY_GEAR"
        const val KEY_AUTO_PAY_GEAR_TYPE = "KEY_AUTO_PAY_GEAR_TYPE"
        const val KEY_AUTO_PAY_PAY_METHOD = "KEY_AUTO_PAY_PAY_METHOD"
        const val KEY_AUTO_PAY_USER_INFO = "KEY_AUTO_PAY_USER_INFO"

        /**
         * Only the callback is kept outside the Bundle; the other values are read back in
         * onViewCreated under the same keys.
         */
        private fun newInstance(
            payMethod: Int,
            userInfo: String,
            gearType: Int,
            gear: PayGear,
            onPayButtonClicked: (Int) -> Unit
        ): AutoPayDialog {
            return AutoPayDialog().apply {
                this.onPayButtonClicked = onPayButtonClicked
                arguments = Bundle().let {
                    it.putInt(KEY_AUTO_PAY_PAY_METHOD, payMethod)
                    it.putInt(KEY_AUTO_PAY_GEAR_TYPE, gearType)
                    it.putString(KEY_AUTO_PAY_USER_INFO, userInfo)
                    it.putParcelable(KEY_AUTO_PAY_GEAR, gear)
                    it
                }
            }
        }

        fun show(
            fragmentManager: FragmentManager?,
            payMethod: Int,
            userInfo: String,
            gearType: Int,
            gear: PayGear,
            onPayButtonClicked: (Int) -> Unit
        ) {
            // With a null manager nothing is created or shown; otherwise the dialog is added with
            // an empty tag.
            fragmentManager?.also {
                val dialog =
                    newInstance(payMethod, userInfo, gearType, gear, onPayButtonClicked)
                dialog.show(it, "")
            }
        }
    }

    private var onPayButtonClicked: ((Int) -> Unit)? = null

    override fun isCancelable(): Boolean {
        return true
    }

    private val viewModel: AutoPayViewModel by viewModels()

    private lateinit var viewBinding: DialogAutoPayBinding

    private var gear: PayGear? = null

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Must run before any items are set, because MultiTypeAdapter needs a binder registered for
     * each model class it is given; onViewCreated calls it right after creating the adapter.
     */
    private fun onAdapterCreated() {
        adapter.register(AutoPayHeaderBinder.Model::class.java, AutoPayHeaderBinder())
        adapter.register(AutoPayRechargeGearBinder.Model::class.java, AutoPayRechargeGearBinder())
        adapter.register(AutoPaySubscribeGearBinder.Model::class.java, AutoPaySubscribeGearBinder())
        adapter.register(AutoPayClauseBinder.Model::class.java, AutoPayClauseBinder())
        adapter.register(AutoPayUserBinder.Model::class.java, AutoPayUserBinder())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogAutoPayBinding.inflate(inflater, container, false)
        // Attach this dialog's track node under the parent fragment's one
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        track.appointParentNode = parentFragment?.view?.getViewTrack()
        SafeAreaUtil.applyNavigationBarInsets(viewBinding.root)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Hides the status bar and sets the bar colors each time the dialog resumes.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBarBackground)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.navigationBarBackground)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()

        // Runs on every resume, so returning to the dialog logs the display event again. A missing
        // gear sends empty strings for id and amount.
        viewBinding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", "paypal_secret_free_pop")
                putIfAbsent("gear_id", gear?.id ?: "")
                putIfAbsent("gear_amount", gear?.tradeAmount ?: "")
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        onAdapterCreated()
        layoutManager = LinearLayoutManager(context)
        viewBinding.list.layoutManager = layoutManager
        viewBinding.list.adapter = adapter

        // API 33 and later use the typed getParcelable; older versions fall back to the deprecated
        // untyped form.
        gear = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(KEY_AUTO_PAY_GEAR, PayGear::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(KEY_AUTO_PAY_GEAR)
        }
        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when
        // arguments is null.
        val gearType = arguments?.getInt(KEY_AUTO_PAY_GEAR_TYPE) ?: 1
        // Gear types other than 1, 3 and 5 keep whatever text the layout sets.
        when (gearType) {
            3, 5 -> {
                viewBinding.tvDialogAutoPay.text = context?.getString(StringIds.autoPayButtonAlternate) ?: ""
            }

            1 -> {
                viewBinding.tvDialogAutoPay.text = context?.getString(StringIds.autoPayButtonDefault) ?: ""
            }
        }

        // Without a gear the list stays empty, but the buttons are still wired below.
        gear?.let {
            // The same rule as for gearType applies: a missing key yields 0, and -1 only when
            // arguments is null.
            val payType = arguments?.getInt(KEY_AUTO_PAY_PAY_METHOD) ?: -1
            val userInfo = arguments?.getString(KEY_AUTO_PAY_USER_INFO) ?: ""
            adapter.items = viewModel.load(payType, userInfo, gearType, it)
            // The whole item list is replaced, so a full refresh is used.
            adapter.notifyDataSetChanged()
        }

        viewBinding.ivDialogAutoPayClose.withDebounceClick {
            dismiss()
        }

        // The callback gets gearType, not the pay method. The click event reuses the display
        // event's fields, and the dialog then closes.
        viewBinding.tvDialogAutoPay.withDebounceClick {
            onPayButtonClicked?.invoke(gearType)
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "paypal_secret_free_pop")
                    putIfAbsent("gear_id", gear?.id ?: "")
                    putIfAbsent("gear_amount", gear?.tradeAmount ?: "")
                }
            )
            dismiss()
        }
    }
}
