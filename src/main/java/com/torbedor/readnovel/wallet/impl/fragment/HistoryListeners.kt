package com.torbedor.readnovel.wallet.impl.fragment

import android.view.View
import com.torbedor.base.ExposedSource
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeHistoryViewModel

/** A record's click, reported through the view model's click event. */
internal fun itemActionListener(viewModel: RechargeHistoryViewModel): (View, String) -> Unit =
    { view, position -> viewModel.clickEventTrack(view, position) }

/** A record's exposure, handed to the page's exposure check. */
internal fun itemClickListener(fragment: RechargeHistoryFragment): (View, ExposedSource) -> Unit =
    { view, source -> fragment.viewExposedListener(view, source) }

/** Back on the page after a pause: the list is fetched again from its first page. */
internal fun RechargeHistoryFragment.loadOnResume() = load(Loadable.From.PULL_DOWN)

/** Back on the page after a pause: the list is fetched again from its first page. */
internal fun ConsumptionHistoryFragment.refreshOnResume() = load(Loadable.From.PULL_DOWN)
