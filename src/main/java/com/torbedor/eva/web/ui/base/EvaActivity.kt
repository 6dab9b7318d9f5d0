package com.torbedor.eva.web.ui.base

import com.torbedor.base.ActivityBase

/** The web module's activity base: the app's [ActivityBase]. */
abstract class EvaActivity : ActivityBase()
