/*
 * Base fragment for the reader's browser UI that forwards each overridden lifecycle callback to an
 * optional presenter and routes Handler messages to it. The presenter is attached through
 * setPresenter. Until then every forwarding call is skipped by the null-safe call. The result code
 * and data are stored here under the fragment's monitor. The key, touch, menu, back and
 * progress-dialog hooks are empty or return false, so subclasses override only the ones they need.
 */
package com.torbedor.component.reader.browser.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.fragment.app.Fragment

import app.runtime.ToastUtils

open class BaseFragment<P : FragmentPresenter<*>> : Fragment(),
    BaseView<P>, Handler.Callback {

    /**
     * The Handler's callback is this fragment, so messages sent through it reach handleMessage and
     * from there the presenter.
     */
    val handler: Handler = Handler(
        this
    )

    /**
     * Stays RESULT_CANCELED until setResult is called.
     */
    var mResultCode = Activity.RESULT_CANCELED

    var mResultData: Intent? = null

    var mPresenter: P? = null

    private var mIsDestroy = false

    open fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    open fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    open fun showToast(text: String?) {
        ToastUtils.centerShow(text)
    }

    open fun finish() {

    }

    override fun setPresenter(presenter: P) {
        mPresenter = presenter
    }

    open fun getPresenter(): P? {
        return mPresenter
    }

    open fun onBeforeExitReader(): Boolean {
        return false
    }

    /**
     * Only the code changes; any mResultData set earlier stays in place.
     */
    fun setResult(resultCode: Int) {
        synchronized(this) {
            this.mResultCode = resultCode
        }
    }


    fun setResult(resultCode: Int, data: Intent) {
        synchronized(this) {
            this.mResultCode = resultCode
            this.mResultData = data
        }
    }

    open fun onBackPress(): Boolean {
        return false
    }

    open fun onMenuOpened(): Boolean {
        return false
    }

    open fun showProgressDialog(text: String?) {

    }

    open fun hideProgressDialog() {

    }

    /**
     * Returns true only when the presenter reports the message handled and onDestroy has not yet
     * finished. A message the presenter handles after destruction still yields false, as does a
     * missing presenter.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (mPresenter?.handleMessage(msg) == true) {
            return !mIsDestroy
        }
        return false
    }

    /**
     * Returns false when the fragment has no host activity, because both null-safe checks then
     * fail.
     */
    open fun isFinishing(): Boolean {
        if (activity?.isFinishing == true) {
            return true
        }
        if (activity?.isDestroyed == true) {
            return true
        }
        return false
    }


    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    open fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Each lifecycle override below calls super first and then the presenter's method of the same
     * name.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter?.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPresenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mPresenter?.onAttach(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter?.onCreate(savedInstanceState)
    }

    /**
     * Presenter teardown runs before mIsDestroy is set, and handleMessage returns false for every
     * message after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
        mPresenter?.destroyUI()
        mIsDestroy = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter?.onDetach()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mPresenter?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter?.onViewCreated(view, savedInstanceState)
    }
}
