/*
 * Carries update-check data; Gson maps the keys version_show and show_date onto versionShow and
 * showDate, and Serializable lets instances travel in Bundle or Intent extras.
 */
package com.android.kotlin.logic.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CheckAppBean(
    var name: String? = "",
    val size: String = "",
    val force: String = "",
    val version: Int = 0,
    @SerializedName("version_show")
    val versionShow: String = "",
    val content: String = "",
    val url: String = "",
    @SerializedName("show_date")
    val showDate: String? = null,
) : Serializable
