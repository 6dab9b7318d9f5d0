package com.torbedor.web.api

import android.os.Bundle
import com.torbedor.web.model.H5Task

/** Told when an H5 page opened for a task replies or closes. */
interface H5CallBack {
    fun onReply(task: H5Task?, reply: Bundle?, vararg obj: Any?)
}
