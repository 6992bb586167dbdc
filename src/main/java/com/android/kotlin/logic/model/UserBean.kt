/*
 * Empty defaults give UserStore its fallback user when none is kept.
 */
package com.android.kotlin.logic.model

data class UserBean(val email: String = "", val phone: String = "")
