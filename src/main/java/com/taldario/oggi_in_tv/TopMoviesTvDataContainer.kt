/*
 * Serializable list of rows plus an Int named selected, defaulting to an empty list and zero.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvDataContainer(

    var data: List<TopMoviesTvDataRow> = listOf(),
    var selected: Int = 0
)
