/*
 * Carries one similar-listing record for kotlinx serialization; every property has a default, so
 * input missing any key still decodes.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class CustomPersonalizedPageHomeDataSimilar (
    val id:String = "",
    val title:String = "",
    val genre:String = "",
    val ch:String = "",
    val image:String = "",
    val startAt:Long = 0,
    val endAt:Long = 0,
    val hour:String = "",
    val chNumber:String = ""
)
