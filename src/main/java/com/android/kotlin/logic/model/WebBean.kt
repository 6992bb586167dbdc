/*
 * Serializable so it can travel as an intent extra; data equality lets tests compare pages.
 */
package com.android.kotlin.logic.model

import java.io.Serializable

data class WebBean(val title: String, val url: String) : Serializable
