/*
 * Serializable row where title is required and other fields default to empty strings.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class SanremeDataRow(
    var title: String,
    var image: String = "",
    var subTitle: String = "",
    var type: String = "",
)
