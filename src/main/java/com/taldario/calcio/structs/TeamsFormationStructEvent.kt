/*
 * Serializable event entry holding a title and a type, each with a default.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class TeamsFormationStructEvent (
    val title : String = "",
    val type : String = ""
)
