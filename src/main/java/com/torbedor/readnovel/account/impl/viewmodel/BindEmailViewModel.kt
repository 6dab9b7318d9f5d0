/*
 * ViewModel for the bind-email flow: it loads the email task state, sends and checks email
 * verification codes, claims the task reward, starts Facebook binding and builds email
 * autocomplete suggestions. Each network call runs in viewModelScope on the IO dispatcher and
 * reports through a MutableLiveData with postValue. taskId is the only state shared between calls:
 * requestBindEmailState must first store a non-blank one, or requestReward does nothing. The
 * verification results are Pair(success, text), where text is the server msg on a nonzero code and
 * otherwise empty.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.account.impl.model.BindEmailRewardNet
import com.torbedor.readnovel.account.impl.model.BindEmailState
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.model.AccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 绑定邮箱相关的Model
 */
@Suppress("MemberVisibilityCanBePrivate")
class BindEmailViewModel(application: Application = AppContext.context) : ViewModelBase(application) {

    companion object {
        private const val TAG = "BindEmailViewModel"
    }

    // 绑定邮箱状态
    val bindEmailState = MutableLiveData<BindEmailState>()
    /**
     * Stays empty until requestBindEmailState receives a non-blank task id; requestReward returns
     * early while it is blank.
     */
    private var taskId = ""

    // 绑定Facebook结果
    val bindFacebookResult: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    val rewardSuccess: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Holds (true, email) on success, or (false, error message) on failure.
     */
    val sendVerificationCodeResult = MutableLiveData<Pair<Boolean, String>>()

    val checkVerificationCodeResult = MutableLiveData<Pair<Boolean, String>>()

    private val defaultEmailAssociateList = mutableListOf(
        "@gmail.com",
        "@outlook.com",
        "@yahoo.com",
        "@icloud.com",
        "@naver.com",
        "@hotmail.com",
        "@arv.com",
        "@live.com"
    )

    val emailAssociateData = MutableLiveData<List<String>>()

    /**
     * Runs the activity's bindFacebookTask with this ViewModel on the IO dispatcher.
     */
    fun bindFacebook(activity: FragmentActivity) {
        viewModelScope.launch(Dispatchers.IO) {
            activity.bindFacebookTask(this@BindEmailViewModel)
        }
    }

    fun buildEmailAssociateData(text: String) {
        val emailSuffix = text.substringBefore("@", "")
        val emailDomain = "@" + text.substringAfter("@", "")
        val list = ArrayList<String>()
        defaultEmailAssociateList.forEach {
            if (it.contains(emailDomain, false)) {
                list.add(emailSuffix + it)
            }
        }
        emailAssociateData.value = list
    }

    /**
     * 请求用户邮箱绑定状态信息
     */
    fun requestBindEmailState() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/welfare/open/task/email"
                // A null result, or an empty body, posts nothing, so observers keep the previous
                // state.
                val result = httpGenericOrNull<BindEmailState>(url) {
                    method = Method.POST
                }
                val bindEmailState = result?.getOrNull()
                bindEmailState?.let {
                    // A blank id leaves any earlier stored taskId in place.
                    if (it.taskId.isNotBlank()) {
                        taskId = it.taskId
                    }
                    ILog.d(TAG, "请求用户邮箱绑定状态 = $it")
                    this@BindEmailViewModel.bindEmailState.postValue(it)
                }
            } catch (e: Exception) {
                ILog.d(TAG, e.message.toString())
            }
        }
    }

    /**
     * 校验验证码
     */
    fun requestCheckVerificationCode(activity: FragmentActivity, verificationCode: String, email: String, isLogin: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            var errorMsg = ""
            var isSuccess = false
            try {
                val url = "${http().getHostPath()}/user/open/login/oauth"
                // type is "1" for login and "2" for binding, and auth_token carries the code the
                // user entered.
                val result = httpGeneric<AccountModel>(url) {
                    method = Method.POST
                    setPostBody(
                        mutableMapOf(
                            "type" to if (isLogin) "1" else "2",
                            "platform" to "email",
                            "email" to email,
                            "auth_token" to verificationCode
                        )
                    )
                }
                // A nonzero code keeps the server's msg; on code 0 the message stays empty.
                result.code.takeUnless { it == 0 }?.let {
                    errorMsg = result.msg
                }
                result.getOrNull()?.let {
                    // Success means the returned account reports the email as bound, not just that
                    // the request returned code 0.
                    isSuccess = it.isBindEmail
                    // 如果是登录
                    if (isLogin && isSuccess) {
                        // Logs in only when this is a login and the email is bound.
                        account().onLogin(activity, "email", it, false)
                    }
                }
            } catch (e: Exception) {
                // A thrown request reports failure with an empty message.
                errorMsg = ""
            } finally {
                // Posting in finally means every call delivers exactly one result, whether the
                // request succeeded, failed or threw.
                checkVerificationCodeResult.postValue(Pair(isSuccess, errorMsg))
            }
        }
    }

    fun requestReward() {
        if (taskId.isBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/welfare/open/task/draw/all"
                val result = httpGenericOrNull<BindEmailRewardNet>(url) {
                    method = Method.POST
                    setPostBody(mutableMapOf("task_id" to taskId))
                }
                // Only true is ever posted; a failed or empty response is just logged or ignored.
                result?.getOrNull()?.let {
                    rewardSuccess.postValue(true)
                }
            } catch (e: Exception) {
                ILog.d(TAG, e.message.toString())
            }

        }
    }

    /**
     * 发送验证码
     */
    fun requestSendVerificationCode(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            var errorMsg = ""
            var isSuccess = false
            try {
                val url = "${http().getHostPath()}/user/open/login/send_email_code"

                val result = httpGeneric<JSONObject>(url) {
                    method = Method.POST
                    setPostBody(
                        mutableMapOf(
                            "email" to email
                        )
                    )
                }

                result.code.takeUnless { it == 0 }?.let {
                    errorMsg = result.msg
                }

                result.getOrNull()?.let {
                    // A missing "status" key makes getBoolean throw, and the catch turns that into
                    // failure with an empty message.
                    isSuccess = it.getBoolean("status")
                }
            } catch (e: Exception) {
                errorMsg = ""
            } finally {
                // On success the second value is the email itself, not a message.
                if (isSuccess) {
                    sendVerificationCodeResult.postValue(Pair(true, email))
                } else {
                    sendVerificationCodeResult.postValue(Pair(false, errorMsg))
                }
            }
        }
    }
}
