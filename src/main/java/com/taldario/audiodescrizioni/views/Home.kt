/*
 * Shows a day-by-day guide of audio-described TV programmes using Jetpack Compose. Home fetches
 * the whole guide once, then keeps a filtered copy for the selected day, recomputed whenever the
 * data or the selection changes. TvGuideDays draws one TvGuideDay chip per day index, and every
 * chip shares Home's currentDay state. Tapping a chip writes its index into that state, which
 * restarts Home's filter effect and recomposes the list. Each kept programme is drawn by
 * TvGuideCell, and TvGuideEmpty appears when the filter keeps nothing.
 */
package com.taldario.audiodescrizioni.views

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.audiodescrizioni.api.AudiodescrizioniApi
import com.taldario.audiodescrizioni.struct.TvGuide
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.structs.formatTime

@Composable
fun Home(theme : Int, openDeepLink: (String)-> Unit){
    val ctx = LocalContext.current
    // Holds the full fetched guide and stays null until the API call returns a non-null list.
    val data = remember { mutableStateOf<List<TvGuide>?>(null) }
    // Day indices are read once and kept for as long as Home stays in the composition, so they are
    // not refreshed on recomposition.
    val days = remember { AudiodescrizioniApi.Shared.getTvGuideDays() }
    // Index of the selected day, starting at 0. The same MutableState object is handed to every
    // chip so that a tap here drives the filter effect below.
    val currentDay = remember { mutableStateOf(0) }
    val dataFiltered = remember { mutableStateOf<List<TvGuide>?>(null)}
    // Starts true and is cleared only in the filter effect once data is non-null, so the spinner
    // stays up while data remains null.
    val loading = remember { mutableStateOf(true)}
    // The Unit key never changes, so the fetch runs once when Home first enters composition and
    // not on later recompositions.
    LaunchedEffect(key1 = Unit){
        loading.value = true
        val res = AudiodescrizioniApi.Shared.getTvGuide(ctx)
        if (res != null){
            data.value = res
        }
    }
    // Restarts whenever the guide arrives or the selection changes. For example, tapping the chip
    // for day 1 sets currentDay to 1, and the filter reruns against that day.
    LaunchedEffect(key1 = data.value, key2 = currentDay.value){
        if(data.value != null){
            // keep only the programmes whose day of month matches the selected day
            dataFiltered.value = data.value?.filter { e -> formatTime(e.timestamp, "dd") == formatTime(AudiodescrizioniApi.Shared.getTvGuideDay(currentDay.value), "dd") }
            // This runs after dataFiltered is assigned, so the list never renders with a filter
            // left over from the previous day.
            loading.value = false
        }else{
            dataFiltered.value = listOf()
        }
    }
    if(!loading.value){
        LazyColumn {
            item { TvGuideDays(theme, days, currentDay) }
            // This is true only for an empty list, not for null, because a null size compares as
            // null, which is not equal to 0.
            if(dataFiltered.value?.size == 0) {
                item { TvGuideEmpty(theme) }
            }
            // The item count falls back to 0 when the filtered list is null. getOrNull guards
            // against the list being swapped for a shorter one between counting and drawing.
            items(dataFiltered.value?.size ?: 0){ n ->
                val row = dataFiltered.value?.getOrNull(n)
                if (row != null){
                    TvGuideCell(theme, row)
                }
            }
        }
    }else{
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally){
            Spacer(modifier = Modifier.height(50.dp))
            CircularProgressIndicator()
        }
    }

}

/**
 * Lays out one programme as two parts: a fixed 120dp left column with the weekday, day and time,
 * and a right column with the channel (dimmed to 70% alpha) above the title.
 */
@Composable
fun TvGuideCell(theme: Int, row: TvGuide){
    val bgColor = ComposeThemeColor.Shared.color(theme, "bgContent")
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        backgroundColor = bgColor
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Top
        ){
            Row (
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ){
                Column(
                    modifier = Modifier.width(120.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ){
                    Text(text = formatTime(row.timestamp, "EEEE dd"), color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    Text(text = formatTime(row.timestamp, "HH:mm"), color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
                Column (
                    verticalArrangement = Arrangement.Top
                ){
                    Text(text = row.ch, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.7f),
                        fontSize = 15.sp,  fontWeight = FontWeight.SemiBold)
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(text = row.title, color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontSize = 16.sp,  fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

/**
 * A selectable day label whose background and text colours animate over 600ms whenever the shared
 * selection moves onto or off this chip. Index 0 reads "Oggi", 1 reads "Domani", and any other
 * index shows the weekday and day of month of getTvGuideDay(day).
 */
@Composable
fun TvGuideDay (theme: Int, day : Int, currentDay : MutableState<Int>){
    val bgCol by animateColorAsState(
        if (currentDay.value != day) ComposeThemeColor.Shared.color(theme, "bgContent")
        else ComposeThemeColor.Shared.color(theme, "highlightColor"),
        tween(600, easing = LinearOutSlowInEasing)
    )
    val textCol by animateColorAsState(
        if (currentDay.value == day) Color.White
        else ComposeThemeColor.Shared.color(theme, "title"),
        tween(600, easing = LinearOutSlowInEasing)
    )
    val txt =  when (day){
        0 -> "Oggi"
        1 -> "Domani"
        else -> formatTime(
            AudiodescrizioniApi.Shared.getTvGuideDay(day)
            ,"EEEE dd"
        )
    }
    // Modifier order matters here. The outer 5dp padding sits outside the background and border,
    // while the inner 10dp padding lies inside the clickable area, so the whole padded label
    // responds to taps.
    Text(text = txt,
        modifier = Modifier
            .padding(5.dp)
            .background(bgCol)
            .border(1.dp, textCol.copy(alpha = 0.2f), RoundedCornerShape(5.dp))
            .clickable {
                currentDay.value = day
            }
            .padding(10.dp),
        color = textCol
    )
}

@Composable
fun TvGuideDays (theme: Int, days : List<Int>, currentDay : MutableState<Int>){
    Row(
        modifier = Modifier
            .background(ComposeThemeColor.Shared.color(theme, "bgContent"))
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ){
        days.forEach { number ->
            TvGuideDay(theme = theme, day = number, currentDay = currentDay)
        }
    }
}

@Composable
fun TvGuideEmpty(theme: Int){
    val bgColor = ComposeThemeColor.Shared.color(theme, "bgContent")
    Card(
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxWidth()
            .padding(5.dp),
        backgroundColor = bgColor
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top
        ){
            Text(
                text = "Nessun programma trovato con il filtro selezionato",
                color = ComposeThemeColor.Shared.color(theme, "title"),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        }
    }
}
