/*
 * Gson-mapped discount value, read from the object's discount field.
 */
package com.torbedor.eva.readUI.ui.business.model

import com.google.gson.annotations.SerializedName

data class Discount(
    /**
     * 折扣
     */
    @SerializedName("discount")
    val discount: Float
)
