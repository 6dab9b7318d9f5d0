/*
 * Splash page flow. onViewCreated observes SplashViewModel's showContent and leftTime, then calls
 * loadData. A true showContent with splash data fills the card and starts the countdown; anything
 * else closes at once. Every exit goes through close, which hands the card's route path, or null,
 * to MainViewModel.onSplashClosed at most once per fragment instance.
 */
package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.torbedor.app.log.api.ILog
import com.torbedor.base.FragmentBase
import com.torbedor.readnovel.main.impl.databinding.MainFragmentSplashBinding
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import com.torbedor.readnovel.main.impl.viewmodel.MainViewModel
import com.torbedor.readnovel.main.impl.viewmodel.SplashViewModel
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * 运营开屏页：展示开屏活动，倒计时结束、跳过或点击活动后关闭，由 MainActivity 打开首页。
 */
class SplashFragment : FragmentBase() {

    private val viewModel by viewModels<SplashViewModel>()
    private val mainViewModel by activityViewModels<MainViewModel>()
    private lateinit var viewBinding: MainFragmentSplashBinding
    private var closed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = MainFragmentSplashBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The skip label stays hidden until content is shown, so an empty splash never shows a
        // count.
        viewBinding.skipText.isVisible = false
        // A false value, or a true one with no splash data, closes with no route.
        viewModel.showContent.observe(viewLifecycleOwner) { show ->
            val data = viewModel.getSplashData()
            if (show && data != null) {
                showContent(data)
            } else {
                close(null)
            }
        }
        // Shows left + 1 seconds, so a remaining value of 0 still reads 1s.
        viewModel.leftTime.observe(viewLifecycleOwner) { left ->
            viewBinding.skipText.text = "${left + 1}s"
        }
        viewBinding.skipText.withDebounceClick {
            // Marks the close as the user's before closing.
            viewModel.clickFromUser = true
            close(null)
        }
        viewModel.loadData()
    }

    private fun showContent(data: OperateEventConfigModel) {
        ILog.i(TAG, "showContent id=${data.id}")
        // A bundled image resource takes priority; picResId 0 means there is none, and the picture
        // URL is loaded with a cover placeholder instead.
        if (data.picResId != 0) {
            viewBinding.coverImage.setImageResource(data.picResId)
        } else {
            viewBinding.loadStateCoverImage.load(data.pic)
        }
        viewBinding.titleText.text = data.title
        viewBinding.subtitleText.text = data.recommend
        // Starts from the full SHOW_TIME until the first leftTime value arrives.
        viewBinding.skipText.text = "${SplashViewModel.SHOW_TIME}s"
        viewBinding.skipText.isVisible = true
        viewBinding.cardView.withDebounceClick {
            viewModel.clickFromUser = true
            close(data.routePath)
        }
        viewModel.startShowContentCountDown()
    }

    /**
     * Closes once: a skip or content click marks the close as the user's, so the countdown's end
     * does not close a second time.
     */
    private fun close(routerPath: String?) {
        if (closed) return
        // Set before the callback, so any later call from the countdown or a click returns early.
        closed = true
        mainViewModel.onSplashClosed(routerPath)
    }

    companion object {
        private const val TAG = "SplashFragment"
    }
}
