/*
 * Holds one earn-coins task read by Gson from JSON, where missing keys leave nullable fields null
 * and numeric fields at zero. Progress comes from userInfo: its status list and the index from its
 * firstNotComplete. Rewards come from extendConf entries looked up by that same index, with the
 * top-level giftConf used when no entry applies. relationNotification accepts several alternate
 * keys and any JSON shape, and isRelationNotificationEnabled reduces it to a boolean.
 */
package com.torbedor.readnovel.welfare.api.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 赚金币/任务列表模块
 */
data class TaskItemModel(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("app_id")
    val appId: String? = null,
    @SerializedName("module_type")
    val moduleType: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("sub_name")
    val subName: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("sub_type")
    val subType: String? = null,
    @SerializedName("sort_id")
    val sortId: Int = 0,
    @SerializedName("start_time")
    val startTime: Long = 0,
    @SerializedName("end_time")
    val endTime: Long = 0,
    @SerializedName("complete_conditions")
    val completeConditions: CompleteConditionsModel? = null,
    @SerializedName("filter_conditions")
    val filterConditions: FilterConditionsModel? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("extend_conf")
    val extendConf: List<ExtendConfModel>? = null,
    @SerializedName("gift_conf")
    val giftConf: List<GiftConfModel>? = null,
    @SerializedName("sort_conf")
    val sortConf: SortConfModel? = null,
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("update_time")
    val updateTime: Long = 0,
    @SerializedName("version")
    val version: Int = 0,
    @SerializedName("user_info")
    val userInfo: UserInfoModel? = null,
    @SerializedName("ad_conf")
    val adConf: AdConfModel? = null,
    @SerializedName("jump_url")
    val jumpUrl: String? = null,
    @SerializedName("is_notice_enabled")
    val isNoticeEnabled: Boolean? = null,
    @SerializedName("show_toast")
    val showToast: Boolean? = null,
    @SerializedName("show_type")
    val showType: String? = null,
    @SerializedName("relation_id")
    val relationId: List<TaskItemModel>? = null,// 关联任务
    @SerializedName("sign_reward")
    val signReward: SignRewardModel? = null,
    @SerializedName(
        value = "relation_notification",
        alternate = ["is_relation_notification", "notification_switch", "notify_switch", "notice_switch", "relation_notice_switch"]
    )
    val relationNotification: JsonElement? = null,
) {
    /**
     * 获取当前需要完成的第一个任务索引
     */
    fun firstIncompleteIndex(): Int {
        // Without userInfo the result is -1, which currentTaskReward treats as having no current
        // task.
        return userInfo?.firstNotComplete() ?: -1
    }

    /**
     * 获取当前任务的奖励金币数
     */
    fun currentTaskReward(): Int {
        val index = firstIncompleteIndex()
        // Example: index 1 with extendConf[1].giftConf counts 10 and 20 gives 30. If the index is
        // past extendConf's end, or that entry's giftConf is null, the top-level giftConf sum is
        // used instead. An empty list still gives 0 and does not fall back.
        if (index == -1) return 0

        // 优先从 extendConf 获取
        val rewardFromExtend = extendConf?.getOrNull(index)
            ?.giftConf?.sumOf { it.count }

        // 如果 extendConf 没有，从 giftConf 获取
        return rewardFromExtend ?: giftConf?.sumOf { it.count } ?: 0
    }

    /**
     * 获取已完成的任务数量
     */
    fun completedTaskCount(): Int {
        val statusList = userInfo?.status ?: return 0
        // Only "y" and "gift" count as done, so ["y","gift","n"] gives 2; any other string counts
        // as not done.
        return statusList.count { it == "y" || it == "gift" }
    }

    /**
     * 获取总任务数量
     */
    fun totalTaskCount(): Int {
        // 优先从 status 获取
        val statusCount = userInfo?.status?.size

        // 如果 status 为空，从 extendConf 获取
        return statusCount ?: extendConf?.size ?: 0
    }

    fun isDailyTask(): Boolean {
        // Any related task in the list makes this a non-daily task.
        return relationId.isNullOrEmpty()
    }

    fun isRelationNotificationEnabled(): Boolean {
        // A missing key defaults to enabled.
        val element = relationNotification ?: return true
        // Any non-primitive element reads as disabled.
        if (!element.isJsonPrimitive) return false

        val primitive = element.asJsonPrimitive
        return when {
            primitive.isBoolean -> primitive.asBoolean
            // asInt truncates, so 0.5 becomes 0 and reads as off.
            primitive.isNumber -> primitive.asInt != 0
            primitive.isString -> {
                // Trimmed and lowercased, so " Yes " is on; unrecognised strings fall back to
                // enabled, like a missing key.
                when (primitive.asString.trim().lowercase()) {
                    "1", "y", "yes", "true", "on" -> true
                    "0", "n", "no", "false", "off" -> false
                    else -> true
                }
            }
            else -> true
        }
    }

    /**
     * 获取所有子任务的总奖励
     */
    fun taskAllBonus(): Int {
        // A sub-task with no giftConf adds 0.
        fun reward(task: ExtendConfModel): Int = task.giftConf?.sumOf { it.count } ?: 0

        // Sums every entry whatever its completion state; a null extendConf gives 0.
        return extendConf?.sumOf { task ->
            return@sumOf reward(task)
        } ?: 0
    }
}
