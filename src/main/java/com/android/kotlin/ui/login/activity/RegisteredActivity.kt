/*
 * start puts the type under the "type" extra: the bind screen sends "2", and the login screen's
 * password link sends "3".
 */
package com.android.kotlin.ui.login.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity

/** Registration: type "2" binds a phone, type "3" resets the password. */
class RegisteredActivity : FragmentActivity() {
    companion object {
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, RegisteredActivity::class.java).putExtra("type", type))
        }
    }
}
