package com.torbedor.eva.readUI.shortbook

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.eva.readUI.shortbook.bean.ShortBookData

/**
 * The pages of the short-book list. Each page is a frame holding that book's
 * [ShortBookWrapperFragment], a child of the container under the tag "page_<position>".
 */
class ShortBookPageAdapter(private val fragment: ShortBookContainerFragment) :
    RecyclerView.Adapter<ShortBookPageAdapter.PageHolder>() {

    class PageHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)

    val mDatas = mutableListOf<ShortBookData>()

    /** Positions whose page is unfolded. */
    val openStatusSets = mutableSetOf<Int>()

    /** Pages already in the list keep their fragments; new ones are appended. */
    fun updateData(list: List<ShortBookData>) {
        val oldSize = mDatas.size
        mDatas.clear()
        mDatas.addAll(list)
        if (list.size > oldSize) notifyItemRangeInserted(oldSize, list.size - oldSize) else notifyDataSetChanged()
    }

    fun getFragment(position: Int): Fragment? =
        fragment.childFragmentManager.findFragmentByTag(tag(position))

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(FrameLayout(parent.context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.frame.tag = position
    }

    /** The page's fragment goes in once its frame is in the list, so the frame can be found. */
    override fun onViewAttachedToWindow(holder: PageHolder) {
        val position = holder.frame.tag as? Int ?: return
        val page = getFragment(position)
        if (page == null) {
            val wrapper = ShortBookWrapperFragment().apply {
                arguments = Bundle().also { args ->
                    mDatas[position].param.fillArg(args)
                    args.putInt("arg_page_pos", position)
                }
            }
            fragment.childFragmentManager.beginTransaction()
                .add(holder.frame.id, wrapper, tag(position))
                .commitNowAllowingStateLoss()
        } else {
            val pageView = page.view ?: return
            if (pageView.parent !== holder.frame) {
                (pageView.parent as? ViewGroup)?.removeView(pageView)
                holder.frame.removeAllViews()
                holder.frame.addView(pageView)
            }
        }
    }

    private fun tag(position: Int) = "page_$position"
}
