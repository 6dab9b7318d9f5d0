/*
 * Builds a RecyclerView DiffUtil result comparing the adapter's current items with a new list,
 * using VipFragment's DiffCallBack and the forceUpdate flag.
 */
package com.torbedor.readnovel.wallet.impl.vip

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter

internal fun VipFragment.calculateDiffResult(
    adapter: MultiTypeAdapter,
    data: List<Any>,
    forceUpdate: Boolean,
): DiffUtil.DiffResult {
    return DiffUtil.calculateDiff(VipFragment.DiffCallBack(adapter.items, data, forceUpdate))
}
