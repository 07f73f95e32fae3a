/*
 * Holds one boolean follow state, which kotlinx.serialization reads and writes under the property
 * name isFollowed.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class CustomPersonalizedPageStructIsFollowed(
    val isFollowed:Boolean
)
