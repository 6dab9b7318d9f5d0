/*
 * Shows the signed-in account's id, nickname and avatar under a toolbar, and sends a page-enter
 * tracking event on each resume. onCreateContentView inflates the binding, which onViewCreated
 * then fills from account(). Tapping the id copies it and shows a toast; tapping the
 * avatar-pendant row opens the VIP avatar page through IMine.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.title.ToolBarFragment
import com.torbedor.base.util.copy2ClipBoard
import com.torbedor.readnovel.account.api.api.IMine
import com.torbedor.readnovel.account.impl.AccountDrawables
import com.torbedor.readnovel.account.impl.databinding.AccountFragmentProfileBinding
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject
import app.resources.StringIds
import app.runtime.ToastUtils

class ProfileFragment : ToolBarFragment(), ITrackPage {

    companion object {

        fun newInstance(): ProfileFragment {

            return ProfileFragment()

        }

    }

    override val pageName: String get() {
        return "个人信息"
    }

    override val pageType: String get() {
        return "information"
    }

    /**
     * Assigned in onCreateContentView, so any read before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileViewBinding: AccountFragmentProfileBinding

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // 使用ViewBinding加载界面
        profileViewBinding = AccountFragmentProfileBinding.inflate(inflater, container, false)
        return profileViewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the avatar page, and always sends an empty
        // property object.
        doTrackEvent(
            getEnterPageEvent(pageType),
            JSONObject()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.profileTitle)


        // 用户信息
        val account = account()
        // 设置用户id
        profileViewBinding.userId.text = account.name
        // 复制id
        profileViewBinding.userId.withDebounceClick {
            // Copies the text the view shows at tap time rather than reading account.name again.
            copy2ClipBoard(profileViewBinding.userId.text)
            ToastUtils.showShort(getContext()?.getString(StringIds.copySuccess))
        }

        // 设置用户昵称
        profileViewBinding.userNick.text = account.nick

        // 设置用户头像
        profileViewBinding.userPhoto.loadImage(account.avatar) {
            placeholder(AccountDrawables.avatarPlaceholder)
        }

        // 设置点击打开头像挂件页面
        profileViewBinding.clProfileVipAvatar.withDebounceClick {
            // Does nothing when the fragment has no activity or when IMine.insOrNull() returns
            // null.
            activity?.let {
                IMine.insOrNull()?.startVipAvatarPage(it)
            }
        }
    }
}
