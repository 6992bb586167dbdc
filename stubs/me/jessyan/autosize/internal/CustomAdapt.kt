// Stand-in for AndroidAutoSize's CustomAdapt (not served): a screen's own design size.
package me.jessyan.autosize.internal

interface CustomAdapt {
    fun isBaseOnWidth(): Boolean

    fun getSizeInDp(): Float
}
