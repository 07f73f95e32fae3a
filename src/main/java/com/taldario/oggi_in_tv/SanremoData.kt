/*
 * Serializable holder of display rows plus the index to scroll to.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class SanremoData(var scrollTo:Int = 0, var data:List<SanremeDataRow>)
