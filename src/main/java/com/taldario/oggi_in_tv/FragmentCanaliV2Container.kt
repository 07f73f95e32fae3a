/*
 * Serializable holder pairing a list of FragmentCanaliV2Item with a tag.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when data or tag is absent.
 */
@Serializable
data class FragmentCanaliV2Container(
    val data : List<FragmentCanaliV2Item> = emptyList(),
    val tag: String = "",
)
