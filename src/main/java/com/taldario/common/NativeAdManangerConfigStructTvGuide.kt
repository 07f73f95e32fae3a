/*
 * Holds a serializable set of counters and thresholds with defaults; the var fields can change
 * after decoding, while listEvery and showAtView are read-only.
 */
package com.taldario.common

import kotlinx.serialization.Serializable

@Serializable
data class NativeAdManangerConfigStructTvGuide (
    var lastSession: Long = 0,
    var lastSessionMinTime: Long = 500,
    var counterStep: Int = 0,
    var counterStepRules: Int = 0,
    var minListSize: Int = 5,
    var inCorsoDistance: Int = 2,
    val listEvery: Int = 8,
    val showAtView: List<Int> = listOf(0, 1)
)
