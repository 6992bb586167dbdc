package com.android.kotlin.logic.model

/** A login's answer: the session the server issued and its user. */
data class TokenBean(val session: String, val user: UserBean)
