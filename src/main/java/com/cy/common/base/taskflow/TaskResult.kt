package com.cy.common.base.taskflow

import com.cy.common.base.constant.CYError

/**
 * Outcome of one request task of a flow: its [result], or the [error] it failed with.
 */
class TaskResult<T>(
    val adSource: String,
    val result: T?,
    val error: CYError?
) {
    val isSuccess: Boolean get() = result != null && error == null

    override fun toString(): String = "TaskResult(adSource=$adSource, result=$result, error=$error)"
}
