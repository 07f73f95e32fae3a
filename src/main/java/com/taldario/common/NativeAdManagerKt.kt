@file:JvmName("NativeAdManagerKt")

package com.taldario.common

/**
 * Each true result uses up one showing. With showForTimes 3 it returns true three times, then
 * always false.
 */
fun NativeAdManangerConfigStructTvDetailRules.canShow(): Boolean {
    if (showForTimesCounter >= showForTimes) {
        return false
    }
    showForTimesCounter += 1
    return true
}
