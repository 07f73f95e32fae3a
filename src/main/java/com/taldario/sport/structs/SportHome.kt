/*
 * Serializable record of three strings, each defaulting to empty so missing keys still decode.
 */
package com.taldario.sport.structs

import kotlinx.serialization.Serializable

@Serializable
data class SportHome(
    val title: String = "",
    val icon : String = "",
    val link: String = ""
)
