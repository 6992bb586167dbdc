/*
 * Keeps the signed-in user as Gson JSON under the key "user" in MMKV's default instance.
 * AuthRepository writes it on sign-in and removes it on logout or cancellation, after which
 * getUser gives the empty default.
 */
package store

import com.android.kotlin.logic.model.UserBean
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

/** The signed-in user, kept beside the session. */
class UserStore {
    companion object {
        val instance = UserStore()
    }

    /** The kept user, or one with an empty phone when none is kept. */
    fun getUser(): UserBean =
        GsonUtils.fromJson(MMKV.defaultMMKV().decodeString("user"), UserBean::class.java) ?: UserBean()

    fun setUser(user: UserBean) = MMKV.defaultMMKV().encode("user", GsonUtils.toJson(user))

    fun clear() = MMKV.defaultMMKV().removeValueForKey("user")
}
