/*
 * Serializable event record; all seven text fields default to empty, so missing keys still decode.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class StatsInfoEvents(
    val view: String = "",
    val team: String = "",
    val time: String = "",
    val type: String = "",
    val desc: String = "",
    val title: String = "",
    val title2: String = ""
)
