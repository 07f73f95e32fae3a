/*
 * Serializable news item; defaults make visibility, text, deep link and icon optional when
 * decoding.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class NewsData(
    var visible: Boolean = false,
    var text : String = "",
    var deepLink : String = "",
    var icon : String = ""
)
