/*
 * Serializable id and title strings; neither has a default, so both must be present when decoding.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvDataRow(

    var id: String,
    var title: String
)
