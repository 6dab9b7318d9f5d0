/*
 * Runs a search screen: a search box sits above a three-page pager holding the guide, suggestion
 * and result pages, and users cannot swipe between them. Edits in the box choose the page.
 * Non-empty text shows suggestions, and empty text returns to the guide. Submitting a search hides
 * the keyboard and opens the result page. The search box binding is created in onCreateContentView
 * and must exist before onViewCreated or any public method runs. The view model performs each
 * request and receives the child page found by its fragment-manager tag.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.page.viewpager.SimpleViewPagerFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchBoxLayoutBinding
import com.torbedor.readnovel.search.impl.viewmodel.SearchViewModel
import com.torbedor.utils.Util

import app.res.ViewIds
import app.runtime.goneView
import app.runtime.showView

/**
 * @des    全局搜索页面
 */
class SearchFragment : SimpleViewPagerFragment(), View.OnClickListener {

    companion object {
        const val TAG = "SearchFragment"

        // 搜索页面 ：引导页
        const val TAG_SEARCH_GUIDE_FRAGMENT = 0

        // 搜索页面 ：联想页
        const val TAG_SEARCH_SUG_FRAGMENT = 1

        // 搜索页面 ：结果页
        const val TAG_SEARCH_RESULT_FRAGMENT = 2

        fun newInstance() = SearchFragment()
    }

    /**
     * Set in onCreateContentView. Reading this lateinit property before then throws.
     */
    private lateinit var searchBoxBinding: SearchBoxLayoutBinding

    val viewModel: SearchViewModel by viewModels()

    /**
     * Each position matches a TAG constant. Any other position falls back to the guide page.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        return when (position) {
            TAG_SEARCH_GUIDE_FRAGMENT -> {
                // 引导页
                SearchGuideFragment.newInstance()
            }

            TAG_SEARCH_SUG_FRAGMENT -> {
                // 联想页
                SearchSugFragment.newInstance()
            }

            TAG_SEARCH_RESULT_FRAGMENT -> {
                // 结果页
                SearchResultFragment.newInstance()
            }

            else -> {
                SearchGuideFragment.newInstance()
            }
        }
    }

    /**
     * Covers positions 0 through 2, the three TAG constants.
     */
    override fun getViewPagerFragmentCount(): Int {
        return 3
    }

    override fun showToolBar() = false

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.back -> {
                onBackPressed()
            }

            ViewIds.clearIv -> {
                // setText("") below also fires afterTextChanged with empty text, which selects the
                // guide again and hides the clear icon.
                viewModel.setCurrentItem(viewPager, TAG_SEARCH_GUIDE_FRAGMENT)
                searchBoxBinding.searchEditTv.setText("")
            }

            ViewIds.searchSrcText -> {
                // Empty text is allowed here, because requestSearchData then falls back to the
                // hint.
                val word = searchBoxBinding.searchEditTv.text?.toString() ?: ""
                requestSearchData(word, 0)
            }
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?,
    ): View {
        // The superclass content holds the pager and is placed below the search box.
        val onCreateContentView = super.onCreateContentView(inflater, container, savedInstanceState)
        val llContent = LinearLayout(context).apply {
            // Top padding equal to the status bar height keeps the search box clear of the status
            // bar.
            setPadding(0, ImmersionBar.getStatusBarHeight(this@SearchFragment), 0, 0)
            orientation = LinearLayout.VERTICAL
        }
        // Attaching to the parent here adds the search box first, so it sits above the pager
        // content added next.
        searchBoxBinding = SearchBoxLayoutBinding.inflate(inflater, llContent, true)
        llContent.addView(onCreateContentView)
        return llContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pages change only through viewModel.setCurrentItem.
        viewPager.isUserInputEnabled = false
        // With three pages, a limit of 2 keeps every page alive from any position, so the tag
        // lookups below can find them.
        viewPager.offscreenPageLimit = 2
        viewModel.setCurrentItem(viewPager, TAG_SEARCH_GUIDE_FRAGMENT)
        searchBoxBinding.back.withDebounceClick(listener = this@SearchFragment)
        searchBoxBinding.searchSrcText.withDebounceClick(listener = this@SearchFragment)
        searchBoxBinding.clearIv.withDebounceClick(listener = this@SearchFragment)
        // Posting delays the keyboard request until the edit text has been laid out.
        searchBoxBinding.searchEditTv.post {
            Util.showVirtualKeyboard(context, searchBoxBinding.searchEditTv)
        }
        searchBoxBinding.searchEditTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Typing "a" requests suggestions for "a" and shows the clear icon. Deleting back to
            // empty returns to the guide.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    requestSugData(s.toString())
                    searchBoxBinding.clearIv.showView()
                } else {
                    viewModel.setCurrentItem(viewPager, TAG_SEARCH_GUIDE_FRAGMENT)
                    searchBoxBinding.clearIv.goneView()
                }
            }
        })
        // Returning true consumes the action. Other IME actions fall through to default handling.
        searchBoxBinding.searchEditTv.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = searchBoxBinding.searchEditTv.text?.toString() ?: ""
                requestSearchData(text, 0)
                true
            } else {
                false
            }
        }
        // Refocusing while text remains returns to suggestions. Losing focus changes nothing.
        searchBoxBinding.searchEditTv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && searchBoxBinding.searchEditTv.text?.toString()?.isNotEmpty() == true) {
                viewModel.setCurrentItem(viewPager, TAG_SEARCH_SUG_FRAGMENT)
                searchBoxBinding.clearIv.showView()
            }
        }
    }

    /**
     * The hint also serves as the fallback keyword in requestSearchData.
     */
    fun updateEditHint(hint: String) {
        searchBoxBinding.searchEditTv.hint = hint
    }

    /**
     * 请求搜索数据
     * @param word 搜索关键词
     * @param fromType 来源类型
     */
    fun requestSearchData(word: String, fromType: Int) {
        // For example, word "" with hint "abc" searches "abc" with type 4 instead of fromType.
        // With an empty or null hint, the method returns without changing the page.
        var keyword = word
        var type = fromType
        if (TextUtils.isEmpty(word)) {
            if (searchBoxBinding.searchEditTv.hint == null || searchBoxBinding.searchEditTv.hint.isEmpty()) {
                return
            }
            keyword = searchBoxBinding.searchEditTv.hint.toString()
            type = 4
        }
        val editText = searchBoxBinding.searchEditTv
        // The keyboard is hidden before the request, and the page switches to results only after
        // the request is sent.
        viewModel.hideKeyBoard(editText, requireActivity())
        viewModel.requestSearchData(
            keyword,
            type,
            searchBoxBinding.searchEditTv,
            childFragmentManager.findFragmentByTag("f2")
        )
        viewModel.setCurrentItem(viewPager, TAG_SEARCH_RESULT_FRAGMENT)
        // The clear icon is hidden even though text remains. The next edit or refocus shows it
        // again.
        searchBoxBinding.clearIv.goneView()
        // After each search, the guide page's local history is refreshed.
        viewModel.pullLocalHistoryLabel(
            childFragmentManager.findFragmentByTag("f0")
        )
    }

    /**
     * 请求联想词数据
     */
    fun requestSugData(word: String) {
        // Switch pages first, then send the word to the suggestion page, which may be null if it
        // does not exist yet.
        viewModel.setCurrentItem(viewPager, TAG_SEARCH_SUG_FRAGMENT)
        viewModel.requestSugData(word, childFragmentManager.findFragmentByTag("f1"))
    }
}
