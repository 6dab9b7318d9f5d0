/*
 * Shows the about screen inside the toolbar host: the content view is inflated first, then
 * onViewCreated sets the title, fills a version line from build info, and wires debounced taps for
 * terms, privacy and, outside publish builds, the debug settings entry.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.resources.StringIds
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.impl.databinding.SettingAboutLayoutBinding
import com.torbedor.readnovel.debug.api.IDebugSettings
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class AboutFragment : ToolBarFragment() {

    companion object {
        const val TAG = "AboutFragment"

        fun newInstance() = AboutFragment()
    }

    private lateinit var viewBinding: SettingAboutLayoutBinding
    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false and returned to the caller; onViewCreated reads
        // viewBinding, so it must be assigned here first or the lateinit read throws.
        viewBinding = SettingAboutLayoutBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.aboutTitle)
        val form = getString(StringIds.aboutVersionFormat)
        // The format pattern is filled with versionName as its first argument and versionCode as
        // its second.
        viewBinding.copyrightText.text =
            String.format(form, BuildConfigProvider.versionName, BuildConfigProvider.versionCode)
        viewBinding.aboutTerms.withDebounceClick {
            // If insOrNull returns null, the tap does nothing.
            IMine.insOrNull()?.startTermsPage()
        }
        viewBinding.aboutPrivacy.withDebounceClick {
            IMine.insOrNull()?.startPrivacyPage()
        }
        // Publish builds hide the debug entry and give it an empty click handler; other builds
        // show it and open debug settings with the tapped view's context.
        if (BuildConfigProvider.publish()) {
            viewBinding.debugSettings.visibility = View.GONE
            viewBinding.debugSettings.withDebounceClick{}
        } else {
            viewBinding.debugSettings.visibility = View.VISIBLE
            viewBinding.debugSettings.withDebounceClick {
                IDebugSettings.instOrNull()?.startDebugSettingActivity(it.context)
            }
        }
    }

}
