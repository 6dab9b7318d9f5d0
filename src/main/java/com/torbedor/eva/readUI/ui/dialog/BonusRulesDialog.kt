/*
 * A dialog that lists the bonus rules as three heading and body pairs, built in code into
 * rulesLayout. A caller opens it through show, which attaches it to the given fragment's
 * childFragmentManager, so that fragment becomes its parentFragment. onCreateView inflates the
 * binding and links this dialog's ViewTrack to the parent fragment's view track. onViewCreated
 * then adds the rule rows and wires two controls that close it. The order matters because the row
 * builders write into viewBinding, which only exists once onCreateView has run.
 */
package com.torbedor.eva.readUI.ui.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.getViewTrack
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.reader.ui.databinding.DialogBonusRulesBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.StringIds

class BonusRulesDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: DialogBonusRulesBinding

    companion object {

        fun show(
            fragment: Fragment
        ) {
            // No arguments are passed; all text comes from string resources.
            val dialog = BonusRulesDialog()
            // The tag is empty, so several instances can be shown without a tag to tell them
            // apart.
            dialog.show(
                fragment.childFragmentManager,
                ""
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogBonusRulesBinding.inflate(inflater, container, false)
        // The handler returns false for every event, so this node never consumes one.
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        // If there is no parent fragment or it has no view, null is passed as the parent node.
        track.setAppointParentNode(
            parentFragment?.view?.getViewTrack()
        )
        tryFixParentNode(track)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When context is null no rows are added, and the dialog shows no rules. Because addView
        // appends, the rows appear in call order: heading 1, body 1, heading 2, and so on.
        context?.also { context ->
            addTitle(context.getString(StringIds.bonusRulesTitle1))
            addContent(context.getString(StringIds.bonusRulesContent1))
            addTitle(context.getString(StringIds.bonusRulesTitle2))
            addContent(context.getString(StringIds.bonusRulesContent2))
            addTitle(context.getString(StringIds.bonusRulesTitle3))
            addContent(context.getString(StringIds.bonusRulesContent3))
        }

        // The text button and the close icon both dismiss.
        viewBinding.tvDialogBonusRules.withDebounceClick {
            dismiss()
        }

        viewBinding.ivDialogBonusRulesClose.withDebounceClick {
            dismiss()
        }

    }

    /**
     * A bold 14sp heading with 8dp of space below it. It reads from the same colour resource as
     * the body text.
     */
    private fun addTitle(
        title: String
    ) {
        context?.also { context ->
            val titleCellTv = TextView(context).apply {
                setTextColor(context.getColor(ColorIds.rulesText))
                textSize = 14f
                text = title
                setTypeface(typeface, Typeface.BOLD)
                setPadding(
                    0, 0, 0, dpToPx(8)
                )
            }

            viewBinding.rulesLayout.addView(titleCellTv)
        }
    }

    /**
     * Styled like addTitle but not bold, so only the weight separates body text from headings.
     */
    private fun addContent(
        content: String
    ) {
        context?.also { context ->
            val titleCellTv = TextView(context).apply {
                setTextColor(context.getColor(ColorIds.rulesText))
                textSize = 14f
                text = content
                setPadding(
                    0, 0, 0, dpToPx(8)
                )
            }

            viewBinding.rulesLayout.addView(titleCellTv)
        }
    }
}
