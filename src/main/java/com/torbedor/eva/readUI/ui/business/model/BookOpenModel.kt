/*
 * Gson-mapped holder for an optional discount_info object, null when absent.
 */
package com.torbedor.eva.readUI.ui.business.model

import com.google.gson.annotations.SerializedName

data class BookOpenModel(
    @SerializedName("discount_info")
    val discount: Discount? = null
)
