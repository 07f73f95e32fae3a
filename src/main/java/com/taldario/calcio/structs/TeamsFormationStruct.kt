/*
 * Serializable formation entry: line, name and number fall back to defaults when absent, but the
 * nullable event list has no default.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class TeamsFormationStruct (
    val line : Int = -1,
    val name : String = "",
    val number : String = "",
    val event : List<TeamsFormationStructEvent>?
)
