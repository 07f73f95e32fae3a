/*
 * Serializable holder of two lists, both empty when their keys are missing.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class MatchDataStruct(
    val home: List<MatchDataStructHome> = emptyList(),
    val today: List<MatchDataGame> = emptyList()
)
