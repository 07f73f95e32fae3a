/*
 * Serializable holder for a show's external IDs, each defaulting to empty.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class ExternalIds (
    var imdb:String = "",
    var facebook:String = "",
    var instagram:String = "",
    var twitter:String = "",
    var youtube:String = ""
)
