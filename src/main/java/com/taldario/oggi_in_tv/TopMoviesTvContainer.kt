/*
 * Deserialization target of getDataForType; a missing data key yields an empty list.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvContainer(
    var data: List<TopMoviesTvRow> = listOf(),
)
