/*
 * Keys for values passed in intents; BEAN carries the WebBean for UrlWebActivity.
 */
package com.android.kotlin.logic.common

/** Keys of the values handed between screens. */
object GoCode {
    const val BEAN = "bean"
}
