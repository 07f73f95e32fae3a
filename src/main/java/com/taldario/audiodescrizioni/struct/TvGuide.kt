package com.taldario.audiodescrizioni.struct

import kotlinx.serialization.Serializable

// Struttura dati di un elemento del json della guida TV
@Serializable
data class TvGuide(
                val title:      String  = "",
                val ch:         String  = "",
                val hour:       String  = "",
                val where:      String  = "",
                val day:        String  = "",
                val timestamp:  Long    = 0,
                val timestamp2: String  = ""
)
