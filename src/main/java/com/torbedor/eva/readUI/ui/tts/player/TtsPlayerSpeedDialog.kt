/*
 * Lets the listener pick a playback speed from a list given by show(). show() is the only place
 * the dialog gets its speeds, current speed and callback: it sets the three fields on a new
 * instance before showing it, and onCreateView builds the header and an adapter that read those
 * fields directly. A tapped row reports its speed through the callback and then dismisses the
 * dialog.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.readnovel.reader.ui.databinding.TtsDialogPlayerSpeedBinding
import com.torbedor.readnovel.reader.ui.databinding.TtsItemPlayerSpeedBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * The player's speed list: one row per speed, the current one selected; a tap picks a speed and
 * closes the dialog, the close icon closes it unchanged.
 */
class TtsPlayerSpeedDialog : DialogFragment() {

    /**
     * Stays 1f unless show() replaces it. Rows are marked by exact float equality, so 1.0f marks a
     * row holding 1.0f but not one holding 1.0001f.
     */
    private var currentSpeed = 1f
    private var speeds: List<Float> = emptyList()
    /**
     * Null only on an instance that show() did not set up, which is what onCreate checks.
     */
    private var onSpeedSelected: ((Float) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated dialog has no speeds or callback, so it closes instead of showing empty.
        if (onSpeedSelected == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TtsDialogPlayerSpeedBinding.inflate(inflater, container, false)
        // The header shows the speed that was current when the dialog opened; tapping a row does
        // not update it.
        binding.speedDialogText.text = TtsPlayerUiFormatter.formatPlaybackSpeed(currentSpeed)
        binding.speedDialogImage.withDebounceClick { dismissAllowingStateLoss() }
        binding.speedList.layoutManager = LinearLayoutManager(inflater.context)
        // There is one row per entry of speeds, so an empty list leaves only the header and the
        // close icon.
        binding.speedList.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = speeds.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TtsItemPlayerSpeedBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val speed = speeds[position]
                val item = TtsItemPlayerSpeedBinding.bind(holder.itemView)
                item.speedText.text = TtsPlayerUiFormatter.formatPlaybackSpeed(speed)
                // Every row whose value equals currentSpeed is marked, so duplicate values would
                // all show as selected.
                item.speedText.isSelected = speed == currentSpeed
                holder.itemView.withDebounceClick {
                    // The callback runs before the dismissal, so the caller gets the new speed
                    // while the dialog is still attached.
                    onSpeedSelected?.invoke(speed)
                    dismissAllowingStateLoss()
                }
            }
        }
        return binding.root
    }

    companion object {
        /**
         * This is the tag the dialog is added under in the FragmentManager.
         */
        private const val TAG = "TtsPlayerSpeedDialog"

        fun show(fragmentManager: FragmentManager, currentSpeed: Float, speeds: List<Float>, onSpeedSelected: (Float) -> Unit) {
            // The fields are set on the instance rather than passed as fragment arguments, so they
            // are not saved with the fragment's state.
            TtsPlayerSpeedDialog().apply {
                this.currentSpeed = currentSpeed
                this.speeds = speeds
                this.onSpeedSelected = onSpeedSelected
            }.show(fragmentManager, TAG)
        }
    }
}
