/*
 * Serializable record of four strings, each empty when absent from decoded input.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class MatchDataStructHome(
    val title: String = "",
    val image: String = "",
    val rif: String = "",
    val tabs: String = ""
)
