/*
 * Serializable response holding a string value and a status flag.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class SelectedChannelsV2Response(
    val value:String = "",
    val status:Boolean = false
)
