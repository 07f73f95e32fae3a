package com.taldario.sport.structs

import com.taldario.sport.api.SportApi
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class ListForSportContainer(
	val data: List<ListForSportRow> = emptyList()
)

/**
 * epochSeconds is in seconds, scaled to milliseconds for Date; the today pattern applies only when
 * non-empty and epochSeconds is today.
 */
fun formatTime(epochSeconds: Long, format: String = "dd/MM/yy hh:mm a", today: String = ""): String {
	if(today != "" && SportApi.Shared.isToday(epochSeconds)) {
		return SimpleDateFormat(today, Locale.ITALIAN).format(Date(epochSeconds*1000))
	} else {
		return SimpleDateFormat(format, Locale.ITALIAN).format(Date(epochSeconds*1000))
	}
}


fun ListForSportContainer.sort(): ListForSportContainer {
	val items = this.data
	
	// Ordina la lista in base ai valori di eventDay
	val orderedItems = items.sortedBy { it.eventDay}
	
	// Returns a new container, and rows with equal eventDay keep their order.
	return ListForSportContainer(orderedItems)
}
