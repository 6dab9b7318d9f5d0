package com.torbedor.readnovel.provider

import androidx.fragment.app.FragmentFactory
import com.torbedor.router.api.IProvider

/**
 * The fragment factory that ActivityBase sets on its fragment manager; fragments are made by
 * class name, as the default factory does.
 */
class EvaFragmentProvider : FragmentFactory(), IProvider
