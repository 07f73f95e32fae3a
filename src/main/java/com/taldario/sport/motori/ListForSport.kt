/*
 * Shows the motor-sport events for `type` as a filtered list, plus a ranking view. The first
 * `LaunchedEffect` runs once: it loads the full event list into `dataAll`, builds the filter
 * buttons from the days the events fall on, picks the starting filter, and then loads the
 * classification. The second `LaunchedEffect` runs again each time `currentFilter` changes. It
 * rebuilds `data` from `dataAll` for that filter. The body shows a spinner and placeholder rows
 * while `loading` is true, then a filter bar and either ranking rows or event rows.
 */
package com.taldario.sport.motori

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
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

@Composable
fun ListForSport(
    navController: NavHostController,
    theme: Int,
    type: String
) {
    val context = LocalContext.current

    val loading = remember { mutableStateOf(true) }
    val extraFlag = remember { mutableStateOf(false) }
    // `dataAll` keeps every fetched event and is never filtered; `data` holds only the subset for
    // the current filter, rebuilt by the second effect.
    val dataAll = remember { mutableStateOf(ListForSportContainer()) }
    val data = remember { mutableStateOf(ListForSportContainer()) }
    val classificationData = remember { mutableStateOf(ClassificationContainer()) }
    val filters = remember { mutableStateOf(FilterButtons()) }
    // Null until the first effect picks a filter, so on first composition the second effect finds
    // no matching branch and `data` stays empty.
    val currentFilter = remember { mutableStateOf<FilterButton?>(null) }

    // Keyed on `Unit`, so the list and the classification are fetched only once while this
    // composable stays in the composition.
    LaunchedEffect(Unit) {
        SportApi.Shared.getMotoriListFor(context, type)?.let { d ->
            val buttons = arrayListOf<FilterButton>()
            // check if there are any past events. If so, add the button
            if (d.data.any { md -> md.eventDay < SportApi.Shared.startOfToday })  {
                buttons.add(FilterButton("Passate", "gone"))
            }
            // check if there are any today events. If so, add the button
            if (d.data.any { md -> md.eventDay >= SportApi.Shared.startOfToday && md.eventDay <= SportApi.Shared.endOfToday }) {
                buttons.add(FilterButton("Oggi", "today"))
            }
            // The three filters split events by day. "Passate" is strictly before `startOfToday`,
            // "Oggi" is the inclusive range from start to end of today, and "In programma" is
            // strictly after `endOfToday`, so no event matches two of them.
            if (d.data.any { md -> md.eventDay > SportApi.Shared.endOfToday }) {
                buttons.add(FilterButton("In programma", "scheduled"))
            }

            // "Classifica" is always added, so the list of buttons is never empty.
            buttons.add(FilterButton("Classifica", "rank"))

            // `dataAll` must be set before `currentFilter` changes, so that the second effect
            // filters the loaded events and not the empty default.
            dataAll.value = d
            filters.value = FilterButtons(buttons)
            // Opens on "Oggi" when it exists, otherwise on the first button. For example, with
            // events only yesterday and tomorrow the buttons are Passate, In programma and
            // Classifica, so Passate is selected.
            val f = filters.value.data.firstOrNull { d -> d.rif == "today" }
            if (f != null) {
                currentFilter.value = f
            } else {
                currentFilter.value = filters.value.data.getOrNull(0)
            }

            loading.value = false

        } ?: run {
            // When the list call returns null, only the ranking button exists, so the filter bar
            // is hidden and the ranking view is shown straight away.
            filters.value = FilterButtons(arrayListOf(FilterButton("Classifica", "rank")))
            currentFilter.value = filters.value.data.getOrNull(0)
            loading.value = false
        }


        // This runs after `loading` is already false, so the ranking view can be empty until this
        // call returns. A null result leaves the empty container in place.
        SportApi.Shared.getMotoriClassificationFor(context, type)?.let { d ->
            classificationData.value = d
        }


    }

    LaunchedEffect(currentFilter.value) {
        // Clearing first means "rank", or any unmatched value, leaves `data` empty instead of
        // showing rows from the previous filter.
        data.value = ListForSportContainer()
        when(currentFilter.value?.rif) {
            "today" -> {
                val f = dataAll.value.data.filter { d -> d.eventDay >= SportApi.Shared.startOfToday && d.eventDay <= SportApi.Shared.endOfToday }.sortedBy { d -> d.eventDay }
                data.value = ListForSportContainer(f)

            }
            "gone" -> {
                // Past events are sorted newest first, while today and scheduled events are sorted
                // oldest first.
                val f = dataAll.value.data.filter { d -> d.eventDay < SportApi.Shared.startOfToday  }.sortedByDescending { d -> d.eventDay }
                data.value = ListForSportContainer(f)

            }
            "scheduled" -> {
                val f = dataAll.value.data.filter { d -> d.eventDay > SportApi.Shared.endOfToday }.sortedBy { d -> d.eventDay }

                data.value = ListForSportContainer(f)
            }
        }


    }

    LazyColumn() {
        // While loading, a centred spinner and three shimmer placeholders take the place of the
        // whole list.
        if (loading.value) {
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            items(3) {
                ShimmerListItem(
                    isLoading = true,
                    contentAfterLoading = {

                    }
                )
            }
        } else {

            // The filter bar appears only when there is more than one button, so it is hidden in
            // the failure case where only "Classifica" is present.
            if (filters.value.data.size > 1) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Row(
                            Modifier
                                .padding(10.dp)
                                .padding(20.dp)
                                .border(
                                    1.dp,
                                    color = Color.Black.copy(alpha = 0.1f),
                                    RoundedCornerShape(20.dp)
                                )
                                .background(SnackbarDefaults.backgroundColor),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {

                            for (filter in filters.value.data) {
                                // Each button receives the shared `currentFilter` state, which is
                                // the key of the second effect.
                                ButtonSwitcher(theme, filter, currentFilter)
                            }

                        }
                    }
                }
            }

            when(currentFilter.value?.rif) {
                "rank" -> {
                    // The item count comes from the current size, and `getOrNull` skips any index
                    // that has no element.
                    items(classificationData.value.data.size) {
                        classificationData.value.data.getOrNull(it)?.let { d ->
                            ListCellClassification(theme, d)
                        }
                    }
                }
                else -> {
                    // This covers every non-"rank" filter, including null, and shows the filtered
                    // `data` rows.
                    items(data.value.data.size) {
                        data.value.data.getOrNull(it)?.let { d ->

                            ListCellRow(theme, navController, type, d) {

                            }

                        }
                    }
                }
            }


        }

    }
}
