/*
 * ViewModel holding a configuration, a data container, observable status and type strings, and two
 * string-to-boolean filter maps.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class TopMoviesTvViewModel: ViewModel() {
    var configuration: TopMoviesTvStruct = TopMoviesTvStruct()
    var data: TopMoviesTvContainer = TopMoviesTvContainer()
    var status = mutableStateOf("pending")
    /**
     * Plain maps rather than Compose state, so editing them alone triggers no recomposition.
     */
    var filterGenres = mutableMapOf<String,Boolean>()
    var filterAvailable = mutableMapOf<String,Boolean>()
    var type = mutableStateOf("")
}
