/*
 * Holds one status string, which kotlinx.serialization reads and writes under the property name
 * status.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class CustomPersonalizedPageStructResponse(
    val status:String
)
