/*
 * Wraps the account server calls (bind list, log-off, visitor registration and third-party login
 * or bind) as suspend functions that do their network work on Dispatchers.IO. Each call builds a
 * POST to the host path plus a fixed path and fetches it. A status of 400 or more becomes an
 * HttpResponseException, and a null body becomes an HttpParseException. A readable body is parsed
 * through GenericResult. getBindList, logOff and getVisitorAccount catch any Exception, log it and
 * return null. loginByAgent and bindByAgent share oauthByAgent, which runs the platform auth,
 * reports it, posts the token and maps each outcome to a LoginResult code of 0, -1, -2 or -3.
 */
package com.torbedor.readnovel.account.impl.viewmodel.repo

import androidx.fragment.app.FragmentActivity
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.account.impl.event.LoginAuthResultTechEvent
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.auth.AuthType
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import com.torbedor.readnovel.common.account.model.AccountByRegister
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.common.account.model.LoginResult
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Holds no instance state; every constant lives in the companion, so instances are
 * interchangeable.
 */
class AccountRepo {

    /**
     * Returns null on any failure, including HTTP errors and parse errors, so callers cannot tell
     * an empty bind list from a failed call unless the server sends an empty list.
     */
    suspend fun getBindList() : List<IAccount.BindPlatform?>? = withContext( Dispatchers.IO ) {
        var result : List<IAccount.BindPlatform>? = null
        try {
            val url = http().getHostPath() + PATH_BIND_LIST
            val request = genericRequest( url ) {
                setMethod(Method.POST)
            }
            val response = httpFetcher().fetch( request )
            // Thrown inside the try, so the catch below logs it and the method returns null.
            if ( response.getCode() >= 400 )
                throw HttpResponseException( response.getCode(), "http code == ${response.getCode()}" ).bindResponse( response )
            val vo = response.getBody().getString()?.let {
                // getOrThrow throws when GenericResult reports a failure, which also ends in the
                // catch and a null result.
                GenericResult( it, BindList::class.java ).getOrThrow() as BindList
            } ?: throw HttpParseException( -1, "HttpResponse 解析结果为null" ).bindResponse( response )
            ILog.i(TAG, "绑定列表: ${vo}" )
            result = vo.getList()
        } catch ( e: Exception ) {
            ILog.e( "account", "getBindList Exception", e )
        }
        result
    }

    /**
     * Posts the default UserPostBody and returns the parsed AccountByRegister, or null after
     * logging any exception.
     */
    suspend fun logOff() = withContext( Dispatchers.IO ){
        var result : AccountByRegister? = null
        try {
            val url = http().getHostPath() + PATH_LOGOFF
            val request = genericRequest( url ) {
                setMethod(Method.POST)
                setPostBody( UserPostBody.of() )
            }
            val response = httpFetcher().fetch( request )
            if ( response.getCode() >= 400 )
                throw HttpResponseException( response.getCode(), "http code == ${response.getCode()}" ).bindResponse( response )
            val vo = response.getBody().getString()?.let {
                GenericResult( it, AccountByRegister::class.java).getOrThrow() as AccountByRegister
            } ?: throw HttpParseException( -1, "HttpResponse 解析结果为null" ).bindResponse( response )
            ILog.i(TAG, "注销登录用户 vo: ${vo}" )
            result = vo
        } catch ( e: Exception ) {
            ILog.e( "account", "logOff Exception", e )
        }
        result
    }

    suspend fun loginByAgent(activity : FragmentActivity, authAgent : IAuthAgent, loginEventParams: LoginEventParams ) : LoginResult? =
        oauthByAgent(activity, authAgent, OAUTH_TYPE_LOGIN, loginEventParams)

    suspend fun bindByAgent(activity : FragmentActivity, authAgent : IAuthAgent, loginEventParams: LoginEventParams ) : LoginResult? =
        oauthByAgent(activity, authAgent, OAUTH_TYPE_BIND, loginEventParams)

    /**
     * Registers a visitor account and returns it, or null after any failure.
     */
    suspend fun getVisitorAccount() = withContext(Dispatchers.IO){
        var result : AccountByRegister? = null
        try {
            ILog.i( TAG, "注册游客账号")
            // The advertising id lookup is capped at GET_GAID_DELAY_TIME; a timeout or null result
            // becomes "", and then p42 is not sent.
            val gaid = withTimeoutOrNull( GET_GAID_DELAY_TIME ) {
                NetworkUtil.getGaid()
            } ?: ""
            val url = http().getHostPath() + PATH_GET_VISITOR
            val request = genericRequest( url ) {
                setMethod( Method.POST )
                if ( gaid.length > 0 ) {
                    setPostBody( mutableMapOf( "p42" to gaid ) )
                }
                // Non-publish builds call setPostBody a second time, with mode set to test.
                if ( BuildConfigProvider.publish().not() ) {
                    setPostBody( mutableMapOf( "mode" to "test" ) )
                }
            }
            val response = httpFetcher().fetch( request )
            if ( response.getCode() >= 400 )
                throw HttpResponseException( response.getCode(), "http code == ${response.getCode()}" ).bindResponse( response )
            val body = response.getBody().getString()
                ?: throw HttpParseException( -1, "HttpResponse 解析结果为null" ).bindResponse( response )
            val vo = GenericResult( body, AccountByRegister::class.java ).getOrThrow()
            ILog.i(TAG, "游客账号: ${vo}" )
            result = vo
        } catch ( e: Exception ) {
            ILog.e( "account", "getVisitorAccount Exception", e )
        }
        result
    }

    private suspend fun oauthByAgent( activity : FragmentActivity, authAgent : IAuthAgent, type : String, loginEventParams: LoginEventParams ) : LoginResult {
        //Step1: 通过SDK去获取授权信息
        ILog.i(TAG, "登录流程开始启动，当前选择的登录平台是：${authAgent.getPlatform()}")
        // Runs on the caller's dispatcher, outside the IO switch below, and is not wrapped in try,
        // so an exception here or in the report propagates to the caller.
        val authResult = authAgent.auth( activity )
        // Reported for every auth result, including cancel and failure, before the code is
        // checked.
        LoginAuthResultTechEvent(
            loginEventParams.getPosition(),
            authAgent.getPlatform(),
            type,
            authResult.getToken(),
            authResult.getCode(),
            authResult.getMsg()
        ).report()
        ILog.i(TAG, "【${authAgent.getPlatform()}】平台的授权结果为(code == 0表示成功)：${authResult}")
        // An auth code of -1 gives LoginResult code -1 with the message "login_cancel", and no
        // login request is made.
        if ( authResult.getCode() == -1 ) {//表示用户点击取消
            return LoginResult( authResult, -1, "login_cancel" )
        }
        // Any other non-zero auth code, for example 3, gives code -2 with the agent's own message.
        if ( authResult.getCode() != 0 ) {//非正常授权，走失败回调
            return LoginResult( authResult, -2, authResult.getMsg() )
        }
        //STEP2: 授权平台登录成功后，通过登录接口，获取账号信息
        ILog.i(TAG, "调用登录接口，获取账号信息")
        val loginResult = withContext( Dispatchers.IO ) {
            try {
                val url = http().getHostPath() + PATH_LOGIN
                // The cached advertising id is sent only for GOOGLE auth; for other types
                // google_ad_id is null.
                val gaId = getFromCacheImpl( CacheKey.KEY_GOOGLE_ADVERTISING_ID, "" )
                val googleAdId = if ( authResult.getType() == AuthType.GOOGLE ) gaId else null
                val request = genericRequest( url ) {
                    setMethod( Method.POST )
                    setPostBody( UserPostBody.of(
                        "_accessToken" to authResult.getToken(),
                        "_authType" to authResult.getType(),
                        "type" to type,
                        "google_ad_id" to googleAdId
                    ))
                }
                val response = httpFetcher().fetch( request )
                // On a status of 400 or more, an impression with -999 is registered before
                // throwing, and the catch turns this into code -3.
                if ( response.getCode() >= 400 ) {
                    val impression = UserTrustImpression(
                        loginEventParams.getPosition(),
                        type,
                        -999,
                        authResult.getType()
                    )
                    impression.register()
                    throw HttpResponseException( response.getCode(), "http code == ${response.getCode()}" ).bindResponse( response )
                }
                // Registered with 0 as soon as the status is below 400, before the body is parsed,
                // so a later parse failure still returns -3 after a success impression.
                val impression = UserTrustImpression(
                    loginEventParams.getPosition(),
                    type,
                    0,
                    authResult.getType()
                )
                impression.register()
                ILog.i(TAG, "授权平台登录成功，获取登录结果")
                val vo = response.getBody().getString()?.let {
                    GenericResult( it, LoginData::class.java).getOrThrow() as LoginData
                } ?: throw HttpParseException( -1, "HttpResponse 解析结果为null" ).bindResponse( response )
                ILog.i(TAG, "【${authAgent.getPlatform()}】平台登录结果为：${vo}")
                // Code 0 carries the parsed LoginData along with the auth message and the request
                // type.
                LoginResult( vo, 0, authResult.getMsg(), type )
            } catch ( e: Exception ) {
                ILog.e( "account", "loginOrBind Exception", e )
                // Any exception in step 2 yields code -3 built from the auth result, so the caller
                // still has the platform token and message.
                LoginResult( authResult, -3, authResult.getMsg(), type )
            }
        }
        return loginResult
    }

    companion object {
        const val TAG = "AccountRepo"
        /**
         * Each path is appended to http().getHostPath() to form the request URL.
         */
        const val PATH_LOGIN = "/user/open/login/oauth"
        const val PATH_LOGOFF = "/user/open/logoff"
        const val PATH_BIND_LIST = "/user/open/bindlist"
        const val PATH_GET_VISITOR = "/user/open/get_visitor"
        //登录接口
        const val OAUTH_TYPE_LOGIN = "1"
        //绑定接口
        const val OAUTH_TYPE_BIND = "2"
        /**
         * Milliseconds, passed to withTimeoutOrNull in getVisitorAccount.
         */
        const val GET_GAID_DELAY_TIME = 2000L
    }
}
