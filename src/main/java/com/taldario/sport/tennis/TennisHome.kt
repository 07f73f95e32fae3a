/*
 * Loads a TennisHome from SportApi and shows a spinner while loading, a retry control on failure,
 * and otherwise a scrolling list of up to three titled sections: championships, classifications
 * and tournaments. Each section's items are drawn by TennisHomeRow so that consecutive rows read
 * as one rounded card split by thin dividers. Tapping a row navigates to "sport/tennis/" plus that
 * item's link. Loading, error and a retry counter live in remembered state, and bumping the
 * counter restarts the fetch effect.
 */
package com.taldario.sport.tennis

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import com.taldario.common.ComposeThemeColor
import com.taldario.oggi_in_tv._Api
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.TennisHome
import com.taldario.sport.structs.TennisHomeItem

@Composable
public fun TennisHome(
    navController : NavHostController,
    theme : Int,
) {
    val context = LocalContext.current
    // Starts as true so the spinner shows on first composition, before the fetch effect has run.
    var isLoading = remember { mutableStateOf(true) }
    var error = remember { mutableStateOf(false) }
    // Used only as an effect key. Its numeric value means nothing beyond forcing a change.
    var tryAgain = remember { mutableStateOf(0) }

    val data = remember { mutableStateOf<TennisHome?>(null) }
    // Keyed on tryAgain.value, so this runs once on entry and again each time the counter changes;
    // for example, a retry tap moving it from 1 to 2 starts another fetch. Loading and error are
    // reset first so the spinner replaces the retry control while the request runs.
    LaunchedEffect(Unit,tryAgain.value) {
        isLoading.value = true
        error.value = false
        val res = SportApi.Shared.getTennisHomeData(context)
        // A null result counts as failure. Only a non-null result replaces data.
        if (res != null) {
            data.value = res
            isLoading.value = false
            error.value = false
        } else {
            isLoading.value = false
            error.value = true
        }
    }

    // Keyed only on Unit, so the view event is logged once when the screen enters composition and
    // not again on retries.
    LaunchedEffect(Unit) {
        _Api.LogEvent(context,"tennis","view")
    }

    Box(modifier = Modifier
        .fillMaxSize(),
        contentAlignment = Alignment.TopCenter) {
        // Exactly one of spinner, retry control or list is shown, and loading takes priority over
        // error.
        if (isLoading.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(top = 50.dp)
                    .zIndex(100F),
                color = ComposeThemeColor.Shared.color(theme,"title")
            )
        } else if (error.value) {
            // The callback only bumps the counter; the keyed LaunchedEffect above does the actual
            // refetch.
            TryAgain(theme) {
                tryAgain.value += 1
            }
        } else {

            // The 300 dp bottom padding adds blank scroll space after the last section.
            LazyColumn(contentPadding = PaddingValues(bottom = 300.dp)) {
                data.value?.let {
                    // An empty list skips its whole section, title included.
                    if (it.championships.isNotEmpty()) {
                        item {
                            TennisHomeTitle(value = "Campionati", theme = theme)
                        }
                        // Rows are addressed by index, and the full list is passed along so each
                        // row can work out its corner shape and whether to draw a divider.
                        items(it.championships.size) { index ->
                            it.championships.getOrNull(index)
                                ?.let { item -> TennisHomeRow(row = item, index = index, allData = it.championships, theme = theme, navController) }
                        }
                    }
                    if (it.classification.isNotEmpty()) {
                        item {
                            TennisHomeTitle(value = "Classifiche", theme = theme)
                        }
                        items(it.classification.size) { index ->
                            it.classification.getOrNull(index)
                                ?.let { item -> TennisHomeRow(row = item, index = index, allData = it.classification, theme = theme, navController) }
                        }
                    }
                    if (it.tournaments.isNotEmpty()) {
                        item {
                            TennisHomeTitle(value = "Tornei", theme = theme)
                        }
                        items(it.tournaments.size) { index ->
                            it.tournaments.getOrNull(index)
                                ?.let { item -> TennisHomeRow(row = item, index = index, allData = it.tournaments, theme = theme, navController) }
                        }
                    }
                }
            }
        }
    }

}

/**
 * Draws one section item as a clickable strip. Its index and the section's list decide its shape
 * and divider, so the rows of a section join into a single card.
 */
@Composable
public fun TennisHomeRow(
    row: TennisHomeItem,
    index: Int,
    allData : List<TennisHomeItem>,
    theme: Int,
    navController: NavHostController
)
{
    val context = LocalContext.current
    val density = LocalDensity.current // Ottieni la densité per la conversione

    // Corners depend on position within the section. The first row rounds only its top and the
    // last only its bottom. A one-item list rounds all four corners.
    val shape = if (allData.size == 1) {
        RoundedCornerShape(25.dp)
    } else if (index == 0) {
        RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp)
    } else if (index == allData.size - 1) {
        RoundedCornerShape(bottomEnd = 25.dp, bottomStart = 25.dp)
    } else {
        RectangleShape
    }

    // Clipping comes before clickable and background, so the touch ripple and the fill both follow
    // the rounded shape.
    Row (modifier = Modifier
        .padding(horizontal = 5.dp, vertical = 0.dp)
        .fillMaxWidth()
        .clip(shape)
        .clickable {
            // launchSingleTop prevents a second copy of the destination from being pushed when it
            // is already on top of the back stack.
            navController.navigate(
                route = "sport/tennis/" + row.link,
                builder = {
                    launchSingleTop = true
                })
        }
        .background(color = ComposeThemeColor.Shared.color(theme,"bgContent"))
        .drawBehind {
            // Every row except the last draws a 1 dp divider along its bottom edge, inset 20 dp on
            // both sides; on a 360 dp wide row it runs from 20 dp to 340 dp. Because it follows
            // background in the chain, it is drawn over the fill.
            if (index < allData.size - 1) {
                val startX = with(density) { 20.dp.toPx() } // Converti 20.dp in PX
                val endX = with(density) { 1.dp.toPx() } // Converti 1.dp in PX
                drawLine(
                    color = ComposeThemeColor.Shared.color(theme,"title").copy(alpha = 0.2F),
                    start = Offset(
                        x = 0F + startX, // Usa la larghezza convertita in PX
                        y = size.height
                    ),
                    end = Offset(
                        x = size.width - startX, // Usa la larghezza convertita in PX
                        y = size.height
                    ),
                    strokeWidth = endX, // Usa l'altezza convertita in PX
                )
            }
        },
        horizontalArrangement = Arrangement.Start
    )
    {
        Text(
            text = row.title,
            modifier = Modifier.padding(vertical = 15.dp, horizontal = 15.dp),
            color = ComposeThemeColor.Shared.color(theme,"title")
        )
    }
}

/**
 * Section heading that uses the rows' padding and title colour, but at 20 sp and semibold.
 */
@Composable
public fun TennisHomeTitle(
    value : String,
    theme: Int
)
{
    Text(
        text = value,
        modifier = Modifier.padding(vertical = 15.dp, horizontal = 15.dp),
        color = ComposeThemeColor.Shared.color(theme,"title"),
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold
    )
}
