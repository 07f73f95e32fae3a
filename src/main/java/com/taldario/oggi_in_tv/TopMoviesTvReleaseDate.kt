/*
 * Serializable single release date text; defaults to empty when missing from input.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvReleaseDate(
    var date: String = "")
