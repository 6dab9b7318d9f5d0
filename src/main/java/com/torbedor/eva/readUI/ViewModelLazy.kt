package com.torbedor.eva.readUI

import androidx.lifecycle.MutableLiveData

/**
 * A view model's live data created on first use, starting at [value]; without a value it starts
 * empty, so observers get nothing until one is posted.
 */
internal fun <T> viewModelLazy(value: T? = null): Lazy<MutableLiveData<T>> = lazy {
    if (value == null) MutableLiveData<T>() else MutableLiveData<T>(value)
}
