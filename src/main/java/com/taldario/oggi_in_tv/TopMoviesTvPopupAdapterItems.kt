package com.taldario.oggi_in_tv

/**
 * One menu row: display title, rif passed on click, icon drawable id.
 */
data class TopMoviesTvPopupAdapterItems(val title: String,
                                      val rif: String,
                                      val icon: Int)
{

}
