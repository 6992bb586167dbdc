/*
 * Application start-up: utilities and MMKV are initialized before KvStore.initKv, and the server's
 * init settings are fetched only once the user has agreed.
 */
package com.android.kotlin.base

import android.app.Application
import app.store.KvStore
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import repository.AuthRepository
import result.ApiResult

class APP : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        MMKV.initialize(this)
        KvStore.initKv()
        if (KvStore.isAgreed()) init()
    }

    companion object {
        /** Fetches the init settings from the server and keeps them. */
        fun init() {
            // MainScope is tied to no screen, so the fetch outlives any activity; only a Success
            // is saved, while Loading and Error are dropped.
            MainScope().launch {
                AuthRepository.instance.getInit().collect { if (it is ApiResult.Success) KvStore.saveInit(it.data!!) }
            }
        }
    }
}
