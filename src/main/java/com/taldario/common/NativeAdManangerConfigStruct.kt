/*
 * Groups the native ad settings: an on/off switch, list spacing and start positions, two timing
 * values, placement strings and nested guide and detail rules.
 */
package com.taldario.common

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization treats each key as optional when decoding
 * and fills absent ones from these values.
 */
@Serializable
data class NativeAdManangerConfigStruct (
    val enabled: Boolean = true,
    val listEvery: Int = 6,
    val listStartAt: Int = 2,
    val listSearchStartAt: Int = 1,
    val refreshRate: Long = 60000,
    val onFailWaitFor: Long = 10000,
    val showOn: String = "tvGuide,detail",
    val showOnDetail: String = "small",
    val tvGuideShowRules: NativeAdManangerConfigStructTvGuide = NativeAdManangerConfigStructTvGuide(),
    val tvGuideDetailRules: NativeAdManangerConfigStructTvDetailRules = NativeAdManangerConfigStructTvDetailRules(),
)
