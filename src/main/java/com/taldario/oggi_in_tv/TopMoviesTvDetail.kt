/*
 * Holds the full detail record for one title as a serializable data class. It combines plain
 * fields with lists and nested objects for people, release dates, companies, viewing options,
 * external ids and episodes.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input that is missing a key;
 * such keys decode as empty strings, zero, empty lists or default nested objects.
 */
@Serializable
data class TopMoviesTvDetail (
    var id: String = "",
    var title: String = "",
    var link: String = "",
    var image: String = "",
    var description: String = "",
    var runtime: Int = 0,
    var votes: Float = 0F,
    var actors: List<TopMoviesTvActors> = listOf(),
    var crew: List<TopMoviesTvActors> = listOf(),
    var genres: List<String> = listOf(),
    var releaseDate: String = "",
    var releaseDatesIt: List<TopMoviesTvReleaseDate> = listOf(),
    var productionCompany: List<TopMoviesTvProductionCompany> = listOf(),
    var watchOn: List<TopMoviesTvWatchOn> = listOf(),
    var externalIds: ExternalIds = ExternalIds(),
    var nextEpisode: TopMoviesTvEpisode = TopMoviesTvEpisode(),
    var lastEpisode: TopMoviesTvEpisode = TopMoviesTvEpisode(),
    var numberOfEpisodes: Int = 0,
    var numberOfSeasons: Int = 0,
    var originCountry: List<String> = listOf(),
    var networks: List<String> = listOf()
)
