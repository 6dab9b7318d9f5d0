package com.torbedor.readnovel.provider

import com.torbedor.readnovel.common.account.IAccount

/**
 * Every IAccount call is forwarded to a newly opened Account; this class adds no logic.
 */
class AccountProvider : IAccount by Account()
