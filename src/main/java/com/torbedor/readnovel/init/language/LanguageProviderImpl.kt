package com.torbedor.readnovel.init.language

import com.torbedor.base.language.ILanguageProvider
import com.torbedor.readnovel.account.api.api.IMine

/** The language the user picked in the Me module; null (device language) when it is absent. */
class LanguageProviderImpl : ILanguageProvider {
    override fun getLanguageCode(): String? = IMine.insOrNull()?.getLanguage()
}
