/*
 * Holds one serializable sport event list entry as string fields.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key.
 */
@Serializable
data class ListForSportEventData(
    val id: String = "",
    val name: String = "",
    val team: String = "",
    val logo: String = "",
    val time: String = "",
    val laps: String = "",
    val pit: String = "",
    val grid: String = "",
)
