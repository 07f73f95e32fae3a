/*
 * Holds one movie or TV title as a serializable record where only id and title are required and
 * every other field defaults to empty or zero.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization treats properties with defaults as optional, so input lacking them still
 * decodes.
 */
@Serializable
data class TopMoviesTvRow(
    var id: String,
    var title: String,
    var genres : List<String> = listOf(),
    var votes : Float = 0f,
    var votesCount : Int = 0,
    var popularity : Float = 0f,
    var image : String = "",
    var duration : Int = 0,
    var releaseDate : String = "",
    var watchOn: List<TopMoviesTvWatchOn> = listOf(),
    var nextEpisode : TopMoviesTvEpisode = TopMoviesTvEpisode(),
    var lastEpisode : TopMoviesTvEpisode = TopMoviesTvEpisode()
)
