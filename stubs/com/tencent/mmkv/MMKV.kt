// Stand-in for Tencent's MMKV: its served AAR is Android-native code that cannot load on the JVM.
// Keeps each value as text in a properties file under the app's files folder.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun decodeString(key: String, defaultValue: String? = null): String? = values.getProperty(key, defaultValue)

    fun decodeBool(key: String, defaultValue: Boolean) = values.getProperty(key)?.toBoolean() ?: defaultValue

    fun decodeInt(key: String, defaultValue: Int) = values.getProperty(key)?.toInt() ?: defaultValue

    fun encode(key: String, value: Any?): Boolean {
        if (value == null) values.remove(key) else values[key] = value.toString()
        // Each encode rewrites the whole properties file and returns true or throws, while MMKV
        // reports through its result whether the write succeeded.
        file.outputStream().use { values.store(it, null) }
        return true
    }

    fun removeValueForKey(key: String) {
        encode(key, null)
    }

    companion object {
        private lateinit var default: MMKV

        fun initialize(context: Context): String {
            val root = File(context.filesDir, "mmkv").apply { mkdirs() }
            default = MMKV(File(root, "default"))
            return root.path
        }

        fun defaultMMKV() = default
    }
}
