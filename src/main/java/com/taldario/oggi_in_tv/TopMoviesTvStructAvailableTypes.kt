/*
 * Serializable record pairing a rif string with a title string.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvStructAvailableTypes(
    var rif: String,
    var title: String,
)
