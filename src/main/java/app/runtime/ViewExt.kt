/*
 * Extension shortcuts that pass a view to ViewUtils' show and gone helpers.
 */
package app.runtime

import android.view.View

fun View.showView() = ViewUtils.showView(this)

fun View.goneView() = ViewUtils.goneView(this)
