/*
 * Declares four no-argument callbacks that a host implementation receives: resume, pause, destroy
 * and a change of content view.
 */
package com.torbedor.base.tts

interface IActivityTtsFloatPlayerHost {

    fun onResume()

    fun onPause()

    fun onDestroy()

    fun onContentViewChanged()
}
