/*
 * Holds one serializable string key/value pair; omitted fields take defaults.
 */
package com.taldario.calcio.structs

import kotlinx.serialization.Serializable

@Serializable
data class BasicInfoStruct(
    val key : String = "",
    val value: String = ""
){}
