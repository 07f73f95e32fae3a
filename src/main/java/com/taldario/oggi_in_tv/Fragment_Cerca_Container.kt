/*
 * Builds the programme search screen from remembered Compose state: the query text, a search
 * counter, the selected day and type filters, a loading flag and the last result list. One
 * LaunchedEffect, keyed on the counter and both filters, calls Fragment_Cerca_Api.search. The body
 * then shows a spinner, a no-results message or a lazy list of rows. Fragment_Cerca_FilterRow
 * draws a chip row bound to one filter state, and Fragment_Cerca_Results_Row draws one tappable
 * result card.
 */
package com.taldario.oggi_in_tv

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.structs.formatTime

/**
 * The second value of each filter is the rif sent to the search call, and the first item of each
 * list is the initial selection.
 */
val Fragment_Cerca_Days = listOf(Fragment_Cerca_Filters("Oggi", "oggi"), Fragment_Cerca_Filters("Domani", "domani"), Fragment_Cerca_Filters("Tutti i giorni", "tutti"))
val Fragment_Cerca_Types = listOf(Fragment_Cerca_Filters("Tutto", "tutti"), Fragment_Cerca_Filters("Film", "film"), Fragment_Cerca_Filters("Serie TV", "serie"), Fragment_Cerca_Filters("Documentari", "documentari"))

/**
 * Search page: query box, day and type filters, results. A search runs when the keyboard's search
 * action bumps searchAgain (never for an empty query) and again when a filter changes.
 */
@Composable
fun Fragment_Cerca_Container(tema: Int) {
    val context = LocalContext.current
    val query = remember { mutableStateOf(TextFieldValue("")) }
    // 0 means no search has been requested yet, so changing a filter before the first search does
    // nothing.
    val searchAgain: MutableState<Long> = remember { mutableLongStateOf(0L) }
    val day = remember { mutableStateOf(Fragment_Cerca_Days[0]) }
    val type = remember { mutableStateOf(Fragment_Cerca_Types[0]) }
    val loading = remember { mutableStateOf(false) }
    // null shows nothing below the filters, and an empty list shows the no-results text.
    val results = remember { mutableStateOf<List<Fragment_Cerca_Struct>?>(null) }

    // Changing any key cancels the running effect and starts a new one, so a filter tap during a
    // search drops the older request. With searchAgain still 0, or with an empty query, the effect
    // returns before loading is touched.
    LaunchedEffect(searchAgain.value, day.value, type.value) {
        if (searchAgain.value == 0L || query.value.text == "") return@LaunchedEffect
        loading.value = true
        // A null from the API becomes an empty list, so a failed search shows the no-results text
        // instead of keeping the old results.
        results.value = Fragment_Cerca_Api.search(context, day.value.rif, type.value.rif, query.value.text) ?: emptyList()
        loading.value = false
    }

    Column(Modifier.fillMaxSize().background(ComposeThemeColor.Shared.color(tema, "bg"))) {
        OutlinedTextField(
            value = query.value,
            onValueChange = { query.value = it },
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            placeholder = { Text("Cerca un programma") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { SearchAgainAction(searchAgain, query)() })
        )
        Fragment_Cerca_FilterRow(tema, Fragment_Cerca_Days, day)
        Fragment_Cerca_FilterRow(tema, Fragment_Cerca_Types, type)
        val resultsData = results.value
        when {
            // The spinner branch comes first, so previous results are hidden while a new search
            // runs.
            loading.value -> CircularProgressIndicator(Modifier.padding(20.dp))
            resultsData != null && resultsData.isEmpty() -> Text("Nessun risultato", Modifier.padding(20.dp), color = ComposeThemeColor.Shared.color(tema, "title"))
            resultsData != null -> LazyColumn(Modifier.fillMaxSize()) {
                items(resultsData.size) { index -> SearchResultItemContent(resultsData, tema)(this, index) }
            }
        }
    }
}

@Composable
fun Fragment_Cerca_FilterRow(tema: Int, filters: List<Fragment_Cerca_Filters>, selected: MutableState<Fragment_Cerca_Filters>) {
    LazyRow(Modifier.padding(horizontal = 5.dp, vertical = 3.dp)) {
        items(filters.size) { index ->
            val filter = filters[index]
            // == calls equals, so a chip counts as selected when its filter equals the stored one.
            val isSelected = filter == selected.value
            // clickable sits between the two paddings, so the tappable area is the rounded chip
            // with its inner padding, not the outer 5 dp gap.
            Text(filter.title,
                Modifier.padding(horizontal = 5.dp).clip(RoundedCornerShape(15.dp))
                    .background(ComposeThemeColor.Shared.color(tema, if (isSelected) "highlightColor" else "bgContent"))
                    .clickable { selected.value = filter }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (isSelected) Color.White else ComposeThemeColor.Shared.color(tema, "title"),
                fontSize = 14.sp)
        }
    }
}

/**
 * One result: time, channel and title; a tap opens the programme detail with the whole list.
 */
@Composable
fun Fragment_Cerca_Results_Row(theme: Int, row: Fragment_Cerca_Struct, index: Int, list: List<Fragment_Cerca_Struct>) {
    val context = LocalContext.current
    // LocalContext is cast to Activity for OpenDetailAction, so the row must be composed within an
    // Activity context or the tap throws ClassCastException.
    Column(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 5.dp).clip(RoundedCornerShape(10.dp))
        .background(ComposeThemeColor.Shared.color(theme, "bgContent"))
        .clickable { OpenDetailAction(row, context as Activity, context, index, list)() }
        .padding(10.dp)) {
        Text(formatTime(row.startTime, "HH:mm") + " " + row.day + " - " + row.ch, color = ComposeThemeColor.Shared.color(theme, "subTitle"), fontSize = 13.sp)
        Text(row.title, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // When genre is empty, the genre line is left out entirely rather than drawn as an empty
        // text.
        if (row.genre != "") Text(row.genre, color = ComposeThemeColor.Shared.color(theme, "subSubTitle"), fontSize = 13.sp)
    }
}
