/*
 * Gathers app-wide settings in one companion object: the API base address, the agreement pages,
 * integer speed-mode codes, key names for the proxy allow and block package lists, a mutable proxy
 * flag and the download folder.
 */
package com.android.kotlin.logic.common

import android.os.Environment

import com.blankj.utilcode.util.Utils

class AppConfig {
    /**
     * Reading proxyState or DEFAULT_SAVE_FILE_PATH initializes this object and calls
     * Utils.getApp(), while const values are inlined and do not.
     */
    companion object {

        const val BASE_URL = "https://api.app.example/"

        /**
         * 注册协议
         */
       const val YH_URL = "https://api.app.example/static/app/register.html"
       const val YS_URL = "https://api.app.example/static/app/privacy.html"



        /**
         * 全局 --- 0
         */
        const val SPEED_TYPE_GLOBAL = 0

        /**
         * 智能 --- 1
         */
        const val SPEED_TYPE_SMART = 1

        /**
         * 视频 --- 1
         */
        const val SPEED_TYPE_VIDEO = 1

        /**
         * 游戏 --- 2
         */
        const val SPEED_TYPE_GAME = 2

        /**
         * 代理白名单
         */
        const val SPEED_ALLOWED_PACKAGES: String = "speed_allowed_packages"

        /**
         * 代理黑名单
         */
        const val SPEED_DISALLOWED_PACKAGES: String = "speed_disallowed_packages"

        /**
         * 代理是否开始
         */
        var proxyState = 0



        /**
         * 下载文件路径
         */
        val DEFAULT_SAVE_FILE_PATH = "${Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/Download/"


    }
}
