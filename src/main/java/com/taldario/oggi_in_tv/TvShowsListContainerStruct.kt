/*
 * Serializable wrapper holding a list of TV show entries, empty by default.
 */
package com.taldario.oggi_in_tv

import kotlinx.serialization.Serializable

@Serializable
data class TvShowsListContainerStruct (
    var data: List<TvShowsListStruct> = listOf()
)
