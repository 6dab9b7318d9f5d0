/*
 * One category, parsed by Gson and passed in Parcels. As a trackable it adds genre fields to
 * tracking events.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * 一个分类：分类列表、分类横滑和分类页共用
 */
@Parcelize
data class CategoryInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    /** 请求分类书籍时的 category_ids */
    @SerializedName("ids")
    val ids: String? = null,
    /** 可筛选的书籍状态 */
    @SerializedName("status_list")
    val statusList: List<Status>? = null,
    /** 可筛选的标签 */
    @SerializedName("tag_list")
    val tagList: List<String>? = null
) : UITrack.IUITrackable, Parcelable {

    /**
     * One selectable book status: its display name and its status value.
     */
    @Parcelize
    data class Status(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("status")
        val status: String? = null
    ) : Parcelable

    @Transient
    override var isExposed: Boolean = false

    /**
     * Each field is put only if absent. A null id becomes the text "null" for genre_id, and no
     * params means nothing is added.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.apply {
            putIfAbsent("position", "genre")
            putIfAbsent("genre_id", id.toString())
            putIfAbsent("content", name)
        }
        return false
    }
}
