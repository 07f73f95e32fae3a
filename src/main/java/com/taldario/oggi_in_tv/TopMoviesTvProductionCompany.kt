/*
 * Serializable company record; every field defaults to empty, so absent keys decode.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TopMoviesTvProductionCompany(
    var logoPath: String = "",
    var name: String = "",
    var country: String = ""
)
