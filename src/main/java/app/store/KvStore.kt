/*
 * Keeps app settings and session data in the default MMKV store under fixed string keys, and holds
 * the init data and chosen line as Gson JSON strings. initKv must run before any other call,
 * because every method reads the lateinit kv and fails until it is set. saveInit also writes the
 * bundle ids into the allowed-packages key, so both stay in step whenever ids are present.
 */
package app.store

import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.model.InitBean
import com.android.kotlin.logic.model.LineData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.tencent.mmkv.MMKV

object KvStore {
    private lateinit var kv: MMKV
    fun initKv() {
        kv = MMKV.defaultMMKV()
    }

    /** 获取 session  */
    fun getSession(): String {
        return kv.decodeString("session", "") + ""
    }

    /** 设置session */
    fun setSession(session: String) {
        kv.encode("session", session)
    }

    /** 获取初始化数据  */
    fun getInit(): InitBean {
        return GsonUtils.fromJson(kv.decodeString("init"), InitBean::class.java)
    }

    /** 保存初始化数据，bundleIds 非空时同时保存允许的应用包名  */
    fun saveInit(init: InitBean) {
        // With empty BundleIds the stored allowed packages are left unchanged and keep their
        // earlier value.
        if (init.BundleIds.isNotEmpty()) {
            setSpeedAllowedPackages(init.BundleIds)
        }
        kv.encode("init", GsonUtils.toJson(init))
    }

    /** 设置是否首次  */
    fun setFirst(isFirst: Boolean) {
        // isFirst reads true until this stores a value, so a fresh install counts as first run.
        kv.encode("is_first", isFirst)
    }

    /** 是否首次  */
    fun isFirst() = kv.decodeBool("is_first", true)

    /** 是否同意条款  */
    fun isAgreed() = kv.decodeBool("app_agreement", false)

    /** 设置是否同意条款  */
    fun setAgreed(isAgreement: Boolean) {
        // isAgreed reads false until this stores true, so agreement must be saved explicitly.
        kv.encode("app_agreement", isAgreement)
    }



    /** 清除 session  */
    fun clearSession() = kv.removeValueForKey("session")


    /** 检查当前 session  */
    fun isSessionValid() = ObjectUtils.isNotEmpty(getSession())


    /** 设置选择的线路  */
    fun setChooseLine(line: LineData?) {
        kv.encode("choose_line", GsonUtils.toJson(line))
    }

    fun getChooseLine(): LineData? {
        return GsonUtils.fromJson(kv.decodeString("choose_line"), LineData::class.java)
    }

    /** 获取 speed 类型  */
    fun getSpeedType(): Int {
        // Falls back to the global speed type when no type has been saved.
        return kv.decodeInt("speed_type", AppConfig.SPEED_TYPE_GLOBAL)
    }

    /** 设置 speed 类型  */
    fun setSpeedType(type: Int) {
        kv.encode("speed_type", type)
    }

    /** 获取允许的应用包名  */
    fun getSpeedAllowedPackages(): String? {
        return kv.decodeString(AppConfig.SPEED_ALLOWED_PACKAGES)
    }

    /** 设置允许的应用包名  */
    fun setSpeedAllowedPackages(allowedPackages: String?) {
        // Uses the same key that saveInit fills from BundleIds, so a later call here overwrites
        // those ids.
        kv.encode(AppConfig.SPEED_ALLOWED_PACKAGES, allowedPackages)
    }
}
