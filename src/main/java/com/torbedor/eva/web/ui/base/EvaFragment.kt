package com.torbedor.eva.web.ui.base

import com.torbedor.base.FragmentBase

/** The web module's fragment base: the app's [FragmentBase]. */
abstract class EvaFragment : FragmentBase()
