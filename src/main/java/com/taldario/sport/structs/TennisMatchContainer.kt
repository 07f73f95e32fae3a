/*
 * Pairs a title with TennisMatchData entries; both default to empty when their keys are absent.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class TennisMatchContainer(
    val title: String = "",
    val data: List<TennisMatchData> = emptyList()
)
