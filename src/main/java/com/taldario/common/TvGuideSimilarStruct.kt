package com.taldario.common

import kotlinx.serialization.Serializable

/** Object Serialization - start **/
@Serializable
data class TvGuideSimilarStruct(
    val title: String,
    val image: String,
    val id: String,
    val ch: String,
    val chNumber: String,
    val startAt: Long
)
/** Object Serialization - end **/
