package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty, so keys missing from decoded input yield empty collections.
 */
@Serializable
data class TopMoviesTvStruct(
    var types: List<String> = emptyList(),
    var availableTypes: List<TopMoviesTvStructAvailableTypes> = emptyList(),
    var configuration: Map<String,String> = emptyMap(),
    var views:Map<String, List<String>> = emptyMap(),
    var genres:Map<String, List<TopMoviesTvGenres>> = emptyMap(),
    var watchOn:Map<String, List<TopMoviesTvWatchOn>> = emptyMap()

)
