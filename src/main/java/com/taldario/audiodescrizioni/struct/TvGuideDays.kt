package com.taldario.audiodescrizioni.struct

// Struttura dati con il nome leggibile e il TimeStamp di un giorno
data class TvGuideDays(
    val Readable:       String,
    val TimeStamp:       Long
)
