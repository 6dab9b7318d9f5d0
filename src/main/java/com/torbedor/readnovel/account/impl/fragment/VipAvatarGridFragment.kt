/*
 * Shows one page of frames, taken from its arguments, in a three-column grid and keeps two flags
 * on those models. isWore follows idWore from the activity-scoped VipAvatarViewModel, and
 * isSelected is true only for the id tapped last, or for none. Clicks come from
 * VipAvatarViewBinder into onAvatarClicked, which updates the flags, redraws the whole grid and
 * then forwards the result to the callback given to newInstance.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.readnovel.account.api.model.VipAvatarListModel
import com.torbedor.readnovel.account.api.model.VipAvatarModel
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentVipAvatarGridBinding
import com.torbedor.readnovel.account.impl.viewbinder.VipAvatarViewBinder
import com.torbedor.readnovel.account.impl.viewmodel.VipAvatarViewModel

/**
 * One page of avatar frames, three a row. Tapping a frame selects it, tapping it again drops the
 * selection; the page's owner hears (id, url, selected).
 */
class VipAvatarGridFragment : Fragment() {

    /**
     * activityViewModels shares one instance with the host activity, so idWore here is the value
     * held in that activity's view model.
     */
    private val viewModel: VipAvatarViewModel by activityViewModels()
    /**
     * Set only by newInstance and not kept in the arguments, so a page that the system re-creates
     * reports no selections.
     */
    private var onSelected: ((String?, String?, Boolean) -> Unit)? = null
    private val adapter = MultiTypeAdapter()

    /**
     * Read from the arguments on every access. With no arguments or no list, the page is empty.
     */
    private val models: List<VipAvatarModel>
        get() = arguments?.getParcelable<VipAvatarListModel>(KEY_DATA)?.list.orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AccountFragmentVipAvatarGridBinding.inflate(inflater, container, false)
        adapter.register(VipAvatarModel::class.java, VipAvatarViewBinder(::onAvatarClicked))
        binding.itemList.layoutManager = GridLayoutManager(context, 3)
        binding.itemList.adapter = adapter
        refreshState()
        return binding.root
    }

    private fun onAvatarClicked(id: String?, url: String?) {
        // Example: tapping frame A while A is selected gives false, so every frame is cleared.
        // Tapping B while A is selected gives true, and only B stays selected. An id not on this
        // page gives true but selects nothing here.
        val selected = models.firstOrNull { it.id == id }?.isSelected != true
        models.forEach { it.isSelected = selected && it.id == id }
        adapter.notifyDataSetChanged()
        // The callback gets the resulting state, so a second tap on the same frame reports
        // selected as false.
        onSelected?.invoke(id, url, selected)
    }

    /** Marks the worn frame again, as the page's owner knows it now. */
    fun refreshState() {
        // Runs in every onCreateView, so the adapter's items are set before the first layout. Each
        // call redraws every item.
        models.forEach { it.isWore = it.id == viewModel.idWore }
        adapter.items = models
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val KEY_DATA = "data"

        fun newInstance(data: VipAvatarListModel, onSelected: (String?, String?, Boolean) -> Unit): VipAvatarGridFragment =
            VipAvatarGridFragment().also {
                // data is parceled into the arguments, so it outlives re-creation, unlike
                // onSelected.
                it.arguments = Bundle().apply { putParcelable(KEY_DATA, data) }
                it.onSelected = onSelected
            }
    }
}
