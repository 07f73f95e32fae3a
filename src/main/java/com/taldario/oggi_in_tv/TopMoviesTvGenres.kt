/*
 * Serializable record holding one genre's title, mutable after construction.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvGenres (
    var title: String,
)
