/*
 * Serializable section data whose defaulted fields let decoding succeed when keys are missing.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class CurrentSectionStruct (
    val visible: Boolean = false,
    val title: String = "",
    val link: String = "",
    val image: String = ""
)
