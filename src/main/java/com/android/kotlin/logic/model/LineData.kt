package com.android.kotlin.logic.model

/** A VPN line as the line screen lists it. */
class LineData
