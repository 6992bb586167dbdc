package com.android.kotlin.ui.line.activity

import androidx.fragment.app.FragmentActivity

/** The list of VPN lines to choose from. */
class LineActivity : FragmentActivity()
