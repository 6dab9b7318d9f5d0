/*
 * Shows a push message as a full-screen page and sends the reader into the app when it is tapped.
 * onCreate sets up an edge-to-edge window and the close taps, then handleIntent reads the launch
 * extras and fills one of two ViewStub layouts, horizontal or vertical. It also records an
 * exposure event. The chosen binding is kept in contentBinding, and each helper checks its type
 * before touching views, so helpers do nothing until the stub is inflated. The helpers need the
 * order set in handleIntent. Every exit goes through finish, which cancels the notification whose
 * id was stored from the extras.
 */
package com.torbedor.readnovel.push.impl.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.impl.R
import com.torbedor.readnovel.push.impl.databinding.ActivityPushFullscreenBinding
import com.torbedor.readnovel.push.impl.databinding.LayoutPushFullscreenContentHorizontalBinding
import com.torbedor.readnovel.push.impl.databinding.LayoutPushFullscreenContentVerticalBinding
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.utils.Util
import com.torbedor.utils.extension.getDp
import com.torbedor.utils.extension.gone
import com.torbedor.utils.extension.visible
import app.resources.DrawableIds
import org.json.JSONObject

/**
 * 全屏推送Activity
 * 根据推送参数(横版/竖版)动态加载不同样式的ViewStub布局
 */
class PushFullscreenActivity : AppCompatActivity(), ITrackable {

    /**
     * Assigned first in onCreate, before handleIntent or any click listener can read it.
     */
    private lateinit var binding: ActivityPushFullscreenBinding
    /**
     * Holds either the horizontal or the vertical content binding, or null before inflation or
     * after a failure. It is typed Any, so every user must check the concrete type with is.
     */
    private var contentBinding: Any? = null
    /**
     * Kept as a string from the int extra and turned back into an int in finish for the cancel
     * call.
     */
    private var pushId: String? = null

    companion object {
        const val TAG = "PushFullscreenActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPushFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置沉浸式模式
        ImmersionBar.with(this)
            .transparentStatusBar()
            .transparentNavigationBar()
            .navigationBarDarkIcon(false)
            .statusBarDarkFont(false)
            .fullScreen(true)
            .init()

        // 设置根布局padding
        binding.root.setPadding(
            0,
            getDp(25).toInt() + Util.getStatusBarHeight(),
            0,
            0
        )

        // 设置根布局点击事件
        binding.root.setOnClickListener {
            // Only taps that reach the root itself close the page. Children with their own click
            // listeners, such as the image and button, consume their taps first.
            finish()
        }

        // 设置关闭按钮点击事件
        binding.btnClose.setOnClickListener {
            finish()
        }

        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val bundle = intent.extras ?: return

        try {
            // 提取pushId
            pushId = bundle.getInt("notification_id").toString()

            // 读取横版/竖版样式
            val isVertical = bundle.getBoolean("push_funllintent_is_vertical", false)

            // 动态加载ViewStub布局
            binding.fullscreenStub.layoutResource = if (isVertical) {
                R.layout.layout_push_fullscreen_content_vertical
            } else {
                R.layout.layout_push_fullscreen_content_horizontal
            }
            // A ViewStub can be inflated only once; a second call throws. This is safe because
            // handleIntent runs only from onCreate.
            val inflated = binding.fullscreenStub.inflate()

            // 绑定ViewStub内容
            contentBinding = if (isVertical) {
                // The binding type must match the layout chosen just above; the helpers below
                // branch on this type.
                LayoutPushFullscreenContentVerticalBinding.bind(inflated)
            } else {
                LayoutPushFullscreenContentHorizontalBinding.bind(inflated)
            }

            // 设置文本内容
            setTextContent(bundle)

            // 加载封面图片
            loadCoverImage(bundle, isVertical)

            // 设置点击事件
            setupClickListeners(bundle)

            // 设置按钮文字
            if (!isVertical) {
                // Only the horizontal layout is set up with a button (flBtn), so the vertical
                // style skips it.
                setButtonText(bundle)
            }

            // 触发推送曝光打点
            trackPushExposure(bundle)

        } catch (t: Throwable) {
            // Any failure while building the page, including a bad layout or image setup, closes
            // the activity and does not leave a half-filled screen.
            ILog.e(TAG, "Failed to handle intent: ${t.message}", t)
            finish()
        }
    }

    private fun setTextContent(bundle: Bundle) {
        // Missing strings become empty text, so the views are cleared rather than keeping their
        // layout defaults.
        val title = bundle.getString("push_title") ?: ""
        val content = bundle.getString("push_content") ?: ""

        when (val binding = contentBinding) {
            is LayoutPushFullscreenContentHorizontalBinding -> {
                binding.tvTitle.text = title
                binding.tvContent.text = content
            }
            is LayoutPushFullscreenContentVerticalBinding -> {
                binding.tvTitle.text = title
                binding.tvContent.text = content
            }
        }
    }

    private fun loadCoverImage(bundle: Bundle, isVertical: Boolean) {
        val imgUrl = bundle.getString("push_funllintent_img_url")

        // 如果没有封面图片链接，隐藏ImageView
        if (imgUrl.isNullOrBlank()) {
            // A null or blank URL hides the cover with gone, so it takes no space in either
            // layout.
            hideCoverImage()
            return
        }

        // 检测深色模式，选择对应的占位图和错误图
        val placeholderRes = if (isDarkMode()) {
            DrawableIds.placeholderDark
        } else {
            DrawableIds.placeholderLight
        }

        // 根据横版/竖版设置不同尺寸
        when (val binding = contentBinding) {
            is LayoutPushFullscreenContentHorizontalBinding -> {
                // 横版: 69dp x 92dp
                binding.ivCover.loadImage(imgUrl) {
                    // The horizontal cover is requested at a fixed 69x92dp with 4dp corners. The
                    // vertical cover below gets only 12dp corners and keeps the size its layout
                    // gives.
                    size(getDp(69).toInt(), getDp(92).toInt())
                    radius(getDp(4f).toInt(), getDp(4f).toInt(), getDp(4f).toInt(), getDp(4f).toInt())
                    placeholder(placeholderRes)
                    // The same drawable serves as placeholder and error image, so a failed load
                    // looks like one still loading.
                    error(placeholderRes)
                }
                binding.ivCover.visible()
            }
            is LayoutPushFullscreenContentVerticalBinding -> {
                // 竖版: 不设置尺寸，圆角12dp
                binding.ivCover.loadImage(imgUrl) {
                    radius(getDp(12f).toInt(), getDp(12f).toInt(), getDp(12f).toInt(), getDp(12f).toInt())
                    placeholder(placeholderRes)
                    error(placeholderRes)
                }
                binding.ivCover.visible()
            }
        }
    }

    private fun hideCoverImage() {
        when (val binding = contentBinding) {
            is LayoutPushFullscreenContentHorizontalBinding -> {
                binding.ivCover.gone()
            }
            is LayoutPushFullscreenContentVerticalBinding -> {
                binding.ivCover.gone()
            }
        }
    }

    private fun isDarkMode(): Boolean {
        // Below API 29 this always reports light mode. From Q on, uiMode masked with
        // UI_MODE_NIGHT_MASK must equal UI_MODE_NIGHT_YES; NIGHT_NO or UNDEFINED both give false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                nightModeFlags == Configuration.UI_MODE_NIGHT_YES
            } catch (e: Exception) {
                ILog.e(TAG, "Failed to detect dark mode: ${e.message}")
                false
            }
        } else {
            false
        }
    }

    private fun setButtonText(bundle: Bundle) {
        when (val binding = contentBinding) {
            is LayoutPushFullscreenContentHorizontalBinding -> {
                // The button container is made visible first. A blank or missing btn_text leaves
                // the text set in the layout.
                binding.flBtn.visible()
                val btnText = bundle.getString("push_funllintent_btn_text")
                if (!btnText.isNullOrBlank()) {
                    binding.tvBtn.text = btnText
                }
            }
        }
    }

    private fun setupClickListeners(bundle: Bundle) {
        val clickListener = View.OnClickListener {
            gotoRead(bundle)
            // The page stays open for 500ms after starting the reader intent, then closes through
            // finish, which also cancels the notification.
            binding.root.postDelayed({
                finish()
            }, 500)
        }

        when (val binding = contentBinding) {
            is LayoutPushFullscreenContentHorizontalBinding -> {
                // 为横版布局的按钮容器设置点击事件
                binding.flBtn.setOnClickListener(clickListener)
            }
        }

        // 为全屏图片设置点击事件
        binding.fullscreenImage.setOnClickListener(clickListener)
    }

    private fun gotoRead(bundle: Bundle) {
        val intentUri = Uri.parse(BuildConfigProvider.appScheme + "://")
        val intent = Intent(Intent.ACTION_VIEW, intentUri).apply {
            // setPackage keeps the implicit VIEW intent inside this app. NEW_TASK with CLEAR_TASK
            // drops the existing task so the target starts fresh.
            setPackage(packageName)
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            // All push extras are forwarded unchanged, then push_is_fullpage is added so the
            // receiver can tell this entry path from a normal notification tap.
            putExtras(bundle)
            // 标记为全屏推送
            putExtra("push_is_fullpage", true)
        }
        startActivity(intent)
    }

    /**
     * 触发推送曝光打点
     */
    private fun trackPushExposure(bundle: Bundle) {
        val push_name = bundle.getString("push_title") ?: ""
        val push_id = bundle.getString("push_id") ?: ""
        val push_type = bundle.getString("msg_type") ?: ""
        val rout_type = bundle.getString("rout_type") ?: ""
        val scheme = bundle.getString("scheme") ?: ""
        val is_cache = bundle.getBoolean("push_is_cache", false)
        val push_group_type = bundle.getString("push_group_type") ?: ""
        val is_permanent = bundle.getBoolean("push_is_permanent", false)
        // A missing sound key is reported as "default". Missing strings become "", and missing
        // flags become false.
        val push_sound = bundle.getString("push_sound") ?: "default"
        // A missing send time is reported as 0, while push_time below is the moment the page is
        // shown.
        val send_time = bundle.getLong("push_send_time", 0L)

        val params = JSONObject()
        params.putIfAbsent("push_name", push_name)
        params.putIfAbsent("push_id", push_id)
        params.putIfAbsent("push_type", push_type)
        // content is empty when no IPush instance is available.
        val content = IPush.instOrNull()?.decodePushContent(rout_type, scheme) ?: ""
        params.putIfAbsent("content", content)
        params.putIfAbsent("push_limitation", IPermissionManager.instOrNull()?.hasNotifyPermission(this))
        params.putIfAbsent("push_time", System.currentTimeMillis().toLong())
        params.putIfAbsent("push_tec_type", "fullpage")//全屏推送
        params.putIfAbsent("push_is_cache", is_cache)
        // Polling is true only when push_group_type is exactly "1".
        params.putIfAbsent("push_is_polling", push_group_type == "1")
        params.putIfAbsent("push_is_permanent", is_permanent)
        params.putIfAbsent("push_sound", push_sound)
        params.putIfAbsent("push_is_fullpage", true)
        params.putIfAbsent("push_send_time", send_time)
        doTrackEvent(this, "get_push", params, false)
    }

    /**
     * Every close path comes through here: root tap, close button, the delayed close after a
     * click, and the error path. So the notification is always cancelled. pushId is the integer
     * id the notification was posted with, as the push manager puts it. Before the intent is read
     * there is none, and the cancel is skipped.
     */
    override fun finish() {
        try {
            // 移除通知
            pushId?.let {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(it.toInt())
            }
        } catch (t: Throwable) {
            // ignore
        }
        super.finish()
    }

    /**
     * Returns false for every event passed to this trackable.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?) = false
}
