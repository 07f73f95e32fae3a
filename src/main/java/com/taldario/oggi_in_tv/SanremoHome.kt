/*
 * Serializable root that wraps a list of SanremoHomeList entries.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class SanremoHome(var data: List<SanremoHomeList>) {
}
