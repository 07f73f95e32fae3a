/*
 * Serializable record holding a channel's rif and title strings, both with defaults.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class ChannelManagerItems (
    var rif: String = "",
    var title: String = ""
)
