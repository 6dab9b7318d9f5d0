/*
 * Shows a popup dialog built from an OperateEventConfigModel that showWithInstance stores in the
 * fragment arguments before showing it. onViewCreated reads that model, picks the background image
 * and logs a "pop_window" event. It also wires two click handlers. The close icon dismisses the
 * dialog. A click on the root dispatches the model's route and then dismisses. dialogWindowName
 * maps the model id to the window name and id used in every event, so the lottery popup and all
 * other popups are tracked under different names.
 */
package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.main.impl.databinding.HomePageDialogBinding
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class HomePageDialog : BaseDialogFragment() {

    private lateinit var viewBinding: HomePageDialogBinding

    /**
     * Set in onViewCreated and then read by the click lambdas, which are created after it is
     * assigned.
     */
    private var operateEventConfigModel: OperateEventConfigModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = HomePageDialogBinding.inflate(inflater, container, false)
        // The lambda always returns false. The dialog root's track node is then pointed at the
        // parent fragment's view track node, which is null when there is no parent fragment or
        // view.
        val parentTrackNode = ViewTrack(viewBinding.root) { _, _, _ -> false }
        parentTrackNode.setAppointParentNode(parentFragment?.view?.getViewTrack())
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The non-null cast needs the argument set by showWithInstance, and throws if the entry is
        // missing or of another type.
        operateEventConfigModel = arguments?.getSerializable(KEY_DIALOG_DATA) as OperateEventConfigModel

        // A nonzero picResId selects a bundled drawable. Zero means no resource, so pic is loaded
        // through the image loader instead.
        if (operateEventConfigModel!!.picResId != 0) {
            viewBinding.backgroundImage.setImageResource(operateEventConfigModel!!.picResId)
        } else {
            viewBinding.backgroundImage.loadImage(operateEventConfigModel!!.pic)
        }

        viewBinding.closeIcon.withDebounceClick {
            // Only the lottery popup logs a close event; any other id dismisses without tracking.
            if (operateEventConfigModel?.id == "lottery_startup_popup") {
                viewBinding.root.doTrackEvent(
                    "click_window", JSONObject().apply {
                        putIfAbsent("window_name", "lottery_entry_pop")
                        putIfAbsent("window_type", "弹窗")
                        putIfAbsent("window_id", "lottery_entry_pop")
                        putIfAbsent("ad_source_name", operateEventConfigModel?.name)
                        putIfAbsent("content", "close")
                    }
                )
            }
            dismiss()
        }

        viewBinding.root.withDebounceClick {
            // A null or blank route skips navigation, but the click is still tracked and the
            // dialog still dismissed.
            if (!operateEventConfigModel?.routePath.isNullOrBlank()) {
                RouteDispatcher.dispatch(operateEventConfigModel?.routePath)
            }
            // For id "lottery_startup_popup" the event gets window_name "lottery_entry_pop" and
            // content "spin now". For any other id it gets "activity_popup" and no content key.
            val content = if (operateEventConfigModel?.id == "lottery_startup_popup") "spin now" else null
            val windowName = dialogWindowName(operateEventConfigModel?.id)
            viewBinding.root.doTrackEvent(
                "click_window", JSONObject().apply {
                    putIfAbsent("window_name", windowName)
                    putIfAbsent("window_type", "弹窗")
                    putIfAbsent("window_id", windowName)
                    putIfAbsent("ad_source_name", operateEventConfigModel?.name)
                    if (content != null) {
                        putIfAbsent("content", content)
                    }
                }
            )
            dismiss()
        }

        // This exposure event runs on each onViewCreated call, so a recreated view logs it again.
        val windowName = dialogWindowName(operateEventConfigModel?.id)
        viewBinding.root.doTrackEvent(
            "pop_window", JSONObject().apply {
                putIfAbsent("window_name", windowName)
                putIfAbsent("window_type", "弹窗")
                putIfAbsent("window_id", windowName)
                putIfAbsent("ad_source_name", operateEventConfigModel?.name)
            }
        )
    }


    /**
     * Any id other than "lottery_startup_popup", null included, maps to "activity_popup".
     */
    private fun dialogWindowName(eventId: String?) =
        if (eventId == "lottery_startup_popup") "lottery_entry_pop"
        else "activity_popup"

    companion object {

        const val KEY_DIALOG_DATA = "key_dialog_data"

        /**
         * Creates the dialog, attaches data under KEY_DIALOG_DATA before show so onViewCreated can
         * read it, shows it with an empty tag and returns the instance.
         */
        fun showWithInstance(
            fragmentManager: FragmentManager,
            data: OperateEventConfigModel
        ): HomePageDialog {
            val dialog = HomePageDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DIALOG_DATA, data)
            dialog.arguments = bundle
            dialog.show(fragmentManager, "")
            return dialog
        }
    }
}
