/*
 * Serializable holder for a title, an image string and a type.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvWatchOn(
    var title: String = "",
    var image: String = "",
    var type: String = ""
)
