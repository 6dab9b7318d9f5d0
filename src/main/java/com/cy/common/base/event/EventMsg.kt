/*
 * Builds a fresh JSON object on each toString: the error's pairs first, then the given pairs, with
 * null values dropped.
 */
package com.cy.common.base.event

import com.cy.common.base.constant.CYError
import org.json.JSONObject

/**
 * Details of a tech event, written out as JSON.
 */
class EventMsg(private val err: CYError?, vararg pairs: Pair<String, String?>) {
    private val params = pairs.toList()

    constructor(vararg pairs: Pair<String, String?>) : this(null, *pairs)

    override fun toString(): String {
        val json = JSONObject()
        err?.toPairs()?.forEach { json.put(it.first, it.second) }
        // A given pair with the same key overwrites the error's value.
        params.forEach { (k, v) -> if (v != null) json.put(k, v) }
        return json.toString()
    }
}
