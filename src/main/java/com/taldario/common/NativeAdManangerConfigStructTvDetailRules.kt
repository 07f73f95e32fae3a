/*
 * Holds a serializable, mutable limit defaulting to 2 and a counter starting at 0.
 */
package com.taldario.common

import kotlinx.serialization.Serializable

/**
 * When decoding, either field may be missing, and its default value is used.
 */
@Serializable
data class NativeAdManangerConfigStructTvDetailRules(
    var showForTimes: Int = 2,
    var showForTimesCounter: Int = 0
)
