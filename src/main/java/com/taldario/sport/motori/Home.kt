/*
 * Shows the Motori home screen as a three-column lazy grid that is filled by two SportApi requests
 * made in sequence inside one coroutine. refreshData resets the loading and error flags, fetches
 * the home container and then the "today" list, and writes each result into remembered state. The
 * Box picks the retry view, the loading placeholders or the content from that state on each
 * recomposition. Only the home request can set the error flag. A failed "today" request keeps the
 * previous today data, and the "Oggi" section stays hidden while that list is empty.
 */
package com.taldario.sport.motori

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.ListCellRow
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.ListForSportContainer
import com.taldario.sport.structs.MotoriHomeContainer
import kotlinx.coroutines.launch

/**
 * Main screen of the Motori module.
 *
 * Layout:
 * - Grid of home rows (span 1) — image + title, tap → "sport/motori/{rif}".
 * - "Oggi" section (full-width header + rows below), shown when today's list is not empty.
 * - On loading error a retry view is shown instead of the grid.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Home (
    navController: NavHostController,
    theme: Int
) {

    // LOCAL DATA
    val context = LocalContext.current
    // Starts as true, so the first composition shows the placeholder cells before the fetch in
    // LaunchedEffect has returned anything.
    val loading = remember {
        mutableStateOf(true)
    }
    val error = remember {
        mutableStateOf(false)
    }

    // Empty default containers let the grid read data.size before any response arrives, so an
    // empty grid is drawn instead of a null check being needed.
    val homeData = remember {
        mutableStateOf(MotoriHomeContainer())
    }

    val todayData = remember {
        mutableStateOf(ListForSportContainer())
    }

    val coroutineScope = rememberCoroutineScope()

    // Both LaunchedEffect and the TryAgain callback call this function. Both flags are set
    // synchronously before launch, so a retry switches straight back to the grid in its loading
    // state.
    fun refreshData() {
        error.value = false
        loading.value = true
        coroutineScope.launch {
            // A null container counts as a failed load. Either way loading ends here, before the
            // "today" request is made.
            val container = SportApi.Shared.getMotoriHomeData(context)
            container?.let {
                homeData.value = it
                loading.value = false
            } ?: run {
                error.value = true
                loading.value = false
            }
            // Runs after the home request finishes, whatever its result. A null result leaves
            // todayData unchanged, so a retry can keep showing a list from an earlier successful
            // call.
            SportApi.Shared.getMotoriListFor(context, "today")?.let {
                todayData.value = it
            }
        }
    }

    // The Unit key makes this run once when Home enters composition, not on every recomposition.
    LaunchedEffect(Unit) {
        refreshData()
    }

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The error check comes first, so an error hides the grid even while loading is true.
        if (error.value) {
            TryAgain(theme = theme) { refreshData() }
        } else {
            LazyVerticalGrid(columns = GridCells.Fixed(3)) {

                // LOADING
                if (loading.value) {
                    // Two cells with empty content act as placeholders while loading. They take up
                    // grid slots but draw nothing.
                    items(2) { index ->
                    }
                }

                // Content is only added once loading is false, which happens after the home
                // request returns.
                if (!loading.value) {

                    // ---- HOME ROWS ----
                    items(homeData.value.data.size) { index ->
                        val element = homeData.value.data.getOrNull(index)
                        // The null-safe lookup leaves a cell empty instead of throwing if the
                        // index has no element.
                        element?.let {
                            Card(
                                onClick = {
                                    navController.navigate("sport/motori/${it.rif}") {
                                        // Prevents a second copy of the same route from being
                                        // pushed when it is already on top of the back stack.
                                        launchSingleTop = true
                                    }
                                },
                                modifier = Modifier.padding(5.dp),
                                shape = RoundedCornerShape(7.dp),
                                backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
                                contentColor = ComposeThemeColor.Shared.color(theme, "title"),
                                elevation = 5.dp
                            ) {
                                Column (
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The image is requested through getImage with the "500x0" and
                                    // "png" arguments. ContentScale.Fit then scales it to fit a
                                    // 70dp square.
                                    AsyncImage(
                                        model = it.image.getImage("500x0",  "png"),
                                        contentDescription = null,
                                        modifier = Modifier.width(70.dp).height(70.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                    Text(
                                        text = it.title,
                                        modifier = Modifier.padding(5.dp),
                                        fontSize = 15.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        maxLines = 1
                                    )
                                    Spacer(modifier = Modifier.height(5.dp))
                                }
                            }
                        }
                    }

                    // ---- "OGGI" (today's list) ----
                    if (todayData.value.data.isNotEmpty()) {
                        // A span of 3 matches GridCells.Fixed(3), so the header takes a whole row.
                        // If the column count changes, these spans must change with it.
                        item(span = { GridItemSpan(3) }) {
                            Column (
                                verticalArrangement = Arrangement.Top
                            ) {
                                Spacer(modifier = Modifier.height(15.dp))
                                Text(
                                    text = "Oggi",
                                    modifier = Modifier.padding(15.dp),
                                    color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.7f),
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    maxLines = 1
                                )
                            }
                        }
                        // Each today row also spans all three columns. With four home items, for
                        // example, the last row holds one card and the header starts on a new row.
                        items(todayData.value.data.size, span = { GridItemSpan(3) }) { index ->
                            todayData.value.data.getOrNull(index)?.let {
                                ListCellRow(theme, navController, it.typeSlug, it, true, {})
                            }
                        }
                    }
                }
            }
        }
    }
}
