/*
 * Holds one operation event configuration that Gson fills from the JSON keys named in the
 * annotations, plus picResId and isExposed, which have no serialized name and start from their
 * defaults. Through UITrack.IUITrackable its exposure state lives in the mutable isExposed flag.
 */
package com.torbedor.readnovel.main.impl.model

import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import org.json.JSONObject
import java.io.Serializable

data class OperateEventConfigModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("res_type")
    val resType: Int,
    @SerializedName("op_type")
    val operateType: Int,
    @SerializedName("name")//活动名称
    val name: String?,
    @SerializedName("start_time")
    val startTime: Long,
    @SerializedName("end_time")
    val endTime: Long,
    @SerializedName("pic")
    val pic: String?,
    @SerializedName("route_path")
    val routePath: String?,// 活动链接 routePath路由字段
    @SerializedName("priority")
    val priority: Int,
    @SerializedName("show_count")
    val totalLimit: Int,
    @SerializedName("interval")
    val interval: Long,
    @SerializedName("title")//标题
    val title: String?,
    @SerializedName("recommend_desc")//推荐语
    val recommend: String?,
    @SerializedName("bg_pic")
    val bgPic: String?,
    @SerializedName("position")    //位置
    val position: List<Int> = emptyList(),
    val picResId: Int = 0,
    override var isExposed: Boolean = false
) : Serializable, UITrack.IUITrackable {

    companion object {
        /**
         * Shared placeholder with null strings and zero numbers; position stays an empty list and
         * isExposed false through the constructor defaults.
         */
        val NullInstance = OperateEventConfigModel(
            null, 0, 0, null,
            0, 0, null, null,
            0, 0, 0, null, null, null, picResId = 0
        )
    }

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Handles no tracking event: answers false for every event name and params.
        return false
    }

    override fun forceExpose() {
        // Only delegates to the interface's default forceExpose behaviour.
        super.forceExpose()
    }
}
