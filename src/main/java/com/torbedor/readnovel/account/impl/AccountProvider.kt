package com.torbedor.readnovel.account.impl

import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

/** The account module's entry for the user's account: every call goes to the app's account. */
@Module("business_account_impl")
@Provider(path = "/main/account/account/ac")
class AccountProvider : IAccount by account()
