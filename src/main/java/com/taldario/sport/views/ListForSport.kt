/*
 * Shows one sport type's events as a scrollable list, with filter buttons for past, today and
 * scheduled events plus a ranking table. A first effect fetches the full list into dataAll. It
 * then builds buttons only for the time ranges that have at least one event, adds a ranking
 * button, selects today or else the first button, and finally fetches the ranking. A second
 * effect, keyed on the selected button, rebuilds data by filtering and sorting dataAll. The
 * LazyColumn reads these states: while loading it shows a spinner and skeleton cells, then the
 * button bar and either ranking rows or event rows. ButtonSwitcher receives the selection state,
 * and any change to it reruns the second effect.
 */
package com.taldario.sport.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.SnackbarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.ButtonSwitcher
import com.taldario.sport.common.ListCellClassification
import com.taldario.sport.common.ListCellRow
import com.taldario.sport.structs.ClassificationContainer
import com.taldario.sport.structs.FilterButton
import com.taldario.sport.structs.FilterButtons
import com.taldario.sport.structs.ListForSportContainer
import com.taldario.sport.structs.ListForSportRow
import kotlin.math.floor

@Composable
fun ListForSport(navController: NavHostController, theme: Int, type: String) {

    val ctx = LocalContext.current

    val loading = remember { mutableStateOf(true) }
    val dataFetched = remember { mutableStateOf(false) }

    // dataAll keeps the unfiltered fetch result, while data holds only the slice for the selected
    // button and is what the event rows render.
    val dataAll = remember { mutableStateOf(ListForSportContainer())}
    val data = remember { mutableStateOf(ListForSportContainer())}
    val dataClass = remember { mutableStateOf<ClassificationContainer>(ClassificationContainer())}

    val colorsFilterButtons = remember { mutableStateOf(FilterButtons())}

    // Stays null until the first effect picks a button; while it is null, no filter branch
    // matches, so data stays empty.
    var filterButtonSelected = remember { mutableStateOf<FilterButton?>(null)}

    // Keyed on Unit, so it runs once when the composable enters composition. The ranking fetch
    // starts only after the list fetch returns, so ranking rows can fill in after the loading
    // state has ended.
    LaunchedEffect(Unit) {
        // fetch lista partite
        var rawData = SportApi.Shared.getListFor(ctx, type)
        if (rawData != null)
        {
            dataAll.value = rawData
            var ar = mutableListOf<FilterButton>()

            "aaaaerr " + floor(System.currentTimeMillis().toFloat() / 1000)

            // Today includes both of its bounds, so every eventDay falls under exactly one filter.
            if (rawData.data.any { rowUnit -> rowUnit.eventDay < SportApi.Shared.getStartOfToday() }) { // Partite passate
                ar.add(FilterButton("Passate", "gone"))
            }

            // partite di oggi
            if (rawData.data.any { rowUnit -> rowUnit.eventDay >= SportApi.Shared.getStartOfToday() && rowUnit.eventDay <=  SportApi.Shared.getEndOfToday()}) { // Partite di oggi
                ar.add(FilterButton("Oggi", "today"))
            }
            if (rawData.data.any { rowUnit -> rowUnit.eventDay > SportApi.Shared.getEndOfToday() }) { // Prossime partite
                ar.add(FilterButton("In programma", "scheduled"))
            }

            // Add classsifica button
            ar.add(FilterButton("Classifica", "rank"))

            // assegna
            colorsFilterButtons.value = FilterButtons(ar)
            // Prefers "today", otherwise the first button in insertion order. With only past and
            // future events, ar is [gone, scheduled, rank], so "gone" is selected. If rawData is
            // null, this line never runs and the selection stays null.
            filterButtonSelected.value = colorsFilterButtons.value.data.firstOrNull { it -> it.rif == "today" } ?: colorsFilterButtons.value.data.getOrNull(0)

        }
        // Loading ends once the list fetch returns, with or without a list.
        loading.value = false

        // fetch classifica
        var rawClass = SportApi.Shared.getClassificationFor(ctx, type)
        if (rawClass != null) {
            dataClass.value = rawClass
        }
    }

    // attach buttons listener
    LaunchedEffect(filterButtonSelected.value) {
        // Cleared first so that switching to "rank" or to null leaves no stale rows from the
        // previous filter.
        data.value = ListForSportContainer()

        if (filterButtonSelected.value?.rif == "today") { // fetch partite di oggi
            val filteredList: List<ListForSportRow> = dataAll.value.data.filter { rowUnit -> rowUnit.eventDay >= SportApi.Shared.getStartOfToday() && rowUnit.eventDay <= SportApi.Shared.getEndOfToday() }
            val sortedList = filteredList.sortedBy { it.eventDay }
            data.value = ListForSportContainer(sortedList)
        } else if (filterButtonSelected.value?.rif == "gone") { // fetch partite passate
            val filteredList: List<ListForSportRow> = dataAll.value.data.filter { rowUnit -> rowUnit.eventDay < SportApi.Shared.getStartOfToday() }
            // Past events are listed newest first, while the today and scheduled lists sort
            // ascending, soonest first.
            val sortedList = filteredList.sortedByDescending { it.eventDay }
            data.value = ListForSportContainer(sortedList)
        } else if (filterButtonSelected.value?.rif == "scheduled") { // fetch partite in programma
            val filteredList: List<ListForSportRow> = dataAll.value.data.filter { rowUnit -> rowUnit.eventDay > SportApi.Shared.getEndOfToday() }
            val sortedList = filteredList.sortedBy { it.eventDay }
            data.value = ListForSportContainer(sortedList)
        }
    }

    LazyColumn {

        if (loading.value) {
            item {
                Spinner()
            }

            // Three placeholder cells stand in for rows until loading ends.
            items(
                count = 3,
            ) { itemIndex ->
                ListCellSkeleton()
            }

        } else {
            // Filtri BOX
            if (colorsFilterButtons.value.data.size > 1) {
                // The bar shows only with more than one button. Because the rank button is always
                // present, that means at least one time filter exists; after a failed list fetch
                // there are no buttons and no bar.
                item {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) // select buttons
                    {
                        Row(
                            modifier = Modifier
                                .padding(10.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .border(1.dp, Color.Black.copy(0.1f), RoundedCornerShape(20.dp))
                                .background(SnackbarDefaults.backgroundColor),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            colorsFilterButtons.value.data.forEach { f ->
                                ButtonSwitcher(theme, f, filterButtonSelected)
                            }
                        }
                    }
                }
            }

            // The rank view reads dataClass directly and ignores data, so the second effect's
            // clearing does not affect it.
            if (filterButtonSelected.value?.rif == "rank") {
                items(dataClass.value.data.size) { itemIndex ->
                    val row = dataClass.value.data.getOrNull(itemIndex)
                    if (row != null) {
                        ListCellClassification(theme, row)
                    }
                }
            } else {
                // The row count comes from the current filtered slice, so recomposition after the
                // second effect sets data redraws the list with the new rows.
                items(data.value.data.size) { itemIndex ->
                    val row = data.value.data.getOrNull(itemIndex)

                    if (row != null) {
                        ListCellRow(theme, navController, type, row) {

                        }
                    }
                }
            }
        }
    }
}
