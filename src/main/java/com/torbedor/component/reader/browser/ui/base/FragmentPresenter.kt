package com.torbedor.component.reader.browser.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View

/**
 * A presenter that follows its fragment's lifecycle; BaseFragment calls each step after its own.
 */
abstract class FragmentPresenter<V : BaseView<*>>(view: V) : BasePresenter<V>(view) {
    open fun onActivityCreated(savedInstanceState: Bundle?) {}
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    open fun onAttach(activity: Activity) {}
    open fun onCreate(bundle: Bundle?) {}
    open fun onDestroy() {}
    open fun onDestroyView() {}
    open fun onDetach() {}
    open fun onPause() {}
    open fun onResume() {}
    open fun onSaveInstanceState(outState: Bundle) {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onViewCreated(view: View?, bundle: Bundle?) {}

    /**
     * The fragment's handler messages; true when consumed.
     */
    open fun handleMessage(msg: Message): Boolean = false
}
