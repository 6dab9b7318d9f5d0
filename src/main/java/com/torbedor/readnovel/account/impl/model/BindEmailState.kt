package com.torbedor.readnovel.account.impl.model

import com.google.gson.annotations.SerializedName

/**
 * The bind-email task of the user: whether an email is bound, its reward (bonus and points) and
 * the task's state ("1" reward ready to claim, "2" claimed).
 */
data class BindEmailState(
    @SerializedName("is_bind") val isBind: Boolean = false,
    @SerializedName("bonus") val bonus: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("task_id") val taskId: String = "",
    @SerializedName("task_state") val taskState: String = "",
)

/** What claiming the bind-email reward gave. */
data class BindEmailRewardNet(
    @SerializedName("bonus") val bonus: Int = 0,
    @SerializedName("points") val points: Int = 0,
)
