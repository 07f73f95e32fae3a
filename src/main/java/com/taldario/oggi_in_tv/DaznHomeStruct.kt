/*
 * Serializable entry decoded by DaznHomeApi; every field has a default, so a JSON object missing
 * keys still decodes.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class DaznHomeStruct (
    val title: String = "",
    val start: Long = 0,
    val end: Long = 0,
    val description: String = "",
    val category: String = "",
    val image: String = "",
    val webImage: String = ""
)
