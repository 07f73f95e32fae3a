/*
 * Serializable key with two text values, each defaulting to empty when absent.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class StatsInfoStruct(
    val key: String = "",
    val value1: String = "",
    val value2: String = ""
)
