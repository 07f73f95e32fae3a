/*
 * Serializable air date with episode and season numbers; any missing field decodes to its default.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvEpisode(

    var air_date: String = "",
    var episode_number: Int = 0,
    var season_number: Int = 0
)
