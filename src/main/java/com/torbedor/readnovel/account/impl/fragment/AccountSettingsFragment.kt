/*
 * Shows the account's linked sign-in platforms as a static list fed by the view model's
 * repository, and handles taps on its rows. A tap on the log-off row opens the log-off page. A tap
 * on an unbound row starts binding through the view model when signed in, or offers login in a
 * dialog when not. Bind results arrive on bindStatus and replace the row with the same platform,
 * while any change of login state reloads the whole list on the main thread. Page-enter and click
 * events are tracked with JSON properties.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.dialog.OverseaCommonDialog
import com.torbedor.base.page.list.StaticListFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.account.impl.viewbinder.AccountSettingsViewBinder
import com.torbedor.readnovel.account.impl.viewmodel.AccountSettingsViewModel
import com.torbedor.readnovel.common.account.IAccount.BindPlatform
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router

import app.resources.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * 账号设置
 */
class AccountSettingsFragment : StaticListFragment<List<BindPlatform>>(), ITrackPage {

    private val viewModel: AccountSettingsViewModel by viewModels()

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    override val dataResultLiveData: LiveData<DataResult<List<BindPlatform>>>
        get() = viewModel.dataRepo.dataResultLiveData

    override val pageName: String get() {
        return "账号设置"
    }

    override val pageType: String get() = "accountsetting"

    override fun onAdapterCreated(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        super.onAdapterCreated(adapter)
        (adapter as? MultiTypeAdapter)?.let {
            // Rows are built by AccountSettingsViewBinder, which gets onItemClick as its tap
            // callback.
            it.register(BindPlatform::class.java, AccountSettingsViewBinder(::onItemClick))
        }
    }

    /**
     * The log-off check runs first, so a log-off row never reaches the bind path; taps on rows
     * that are already bound do nothing.
     */
    private fun onItemClick(data: BindPlatform) {
        if (data.logOff) {//注销账号
            val properties = JSONObject()
            properties.put("position", "accountsetting_logoff")
            doTrackEvent("click_accountsetting_content", properties)
            activity?.let {
                Router.getInstance().build("/main/account/page_account_logoff").navigation(it)
            }
            return
        }

        //未绑定的账号可点击
        if (!data.isBind) {
            // When activity is null (fragment detached), the tap is dropped before any tracking.
            activity?.let {
                if (account().isLogin()) {
                    val properties = JSONObject()
                    properties.put("position", data.platform)
                    doTrackEvent("click_accountsetting_content", properties)
                    //获取授权绑定
                    viewModel.bind(it, data.platform)
                } else {
                    //弹绑定提示弹窗
                    val properties = JSONObject()
                    properties.put("window_name", "cannotbind")
                    doTrackEvent("pop_window", properties)
                    val title = it.getString(R.string.account_cannot_bind_title)

                    val confirmDialog = OverseaCommonDialog.create(
                        title, it.getString(R.string.account_cannot_bind_content), null, null,
                        it.getString(R.string.account_cannot_bind_login)
                    )
                    // Opens login with position "bind", then closes the dialog; navigation uses
                    // the activity captured above.
                    confirmDialog.onOkClickListener = {
                        Router.getInstance().build("/main/account/page_login")
                            .withString("position", "bind")
                            .navigation(it)
                        confirmDialog.dismiss()

                    }
                    confirmDialog.show(it.supportFragmentManager, "")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        doTrackEvent(getEnterPageEvent("accountsetting"), JSONObject())
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(R.string.account_settings)
        // Adds a 16 dp gap above the list.
        refreshList.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = 16.dpToPx()
        }
        // Each non-null result replaces the row whose platform matches and keeps the rest: items
        // [A, B] with an update A' for A's platform become [A', B]. Nothing happens when the
        // adapter is not a MultiTypeAdapter, and the whole list is redrawn.
        viewModel.bindStatus.observe(viewLifecycleOwner, {
            it?.let { platform ->
                val adapter = adapter as? MultiTypeAdapter
                adapter?.let { _ ->
                    (adapter.items as? List<BindPlatform>)?.map { bp ->
                        if (bp.platform == platform.platform) platform else bp
                    }
                        ?.let { list ->
                            adapter.items = list
                            adapter.notifyDataSetChanged()
                        }
                }
            }
        })

        // LiveData hands a new observer its current value if it has one, so this can load once on
        // view creation too. The IO launch only hops back to Main inside onLoginStatusChanged,
        // where load runs with Loadable.From.ANY and this view's saved state.
        account().loginStatusLiveData.observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.IO) {
                onLoginStatusChanged(this@AccountSettingsFragment, savedInstanceState)
            }
        }
    }

    /**
     * Replaces every item and redraws the whole list, with no diffing; nothing happens when the
     * adapter is not a MultiTypeAdapter.
     */
    override suspend fun notifyListBindData(data: List<BindPlatform>) {
        data?.let {
            val adapter = adapter as? MultiTypeAdapter

            adapter?.let {
                it.items = data
                it.notifyDataSetChanged()
            }
        }
    }

    companion object {

        fun newInstance(): AccountSettingsFragment {
            return AccountSettingsFragment()
        }
    }
}

/** Reloads the bind list for the login state now: a visitor's list shows nothing bound. */
private suspend fun onLoginStatusChanged(fragment: AccountSettingsFragment, savedInstanceState: Bundle?) =
    withContext(Dispatchers.Main) { fragment.load(Loadable.From.ANY, savedInstanceState) }
