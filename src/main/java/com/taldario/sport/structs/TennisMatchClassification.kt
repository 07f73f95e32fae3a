/*
 * Serializable pairing of a title with a list of TennisMatchClassificationData, both empty when
 * missing from the input.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class TennisMatchClassification(
    val title: String = "",
    val data: List<TennisMatchClassificationData> = listOf()
)
