/*
 * Shows one tennis match screen. It fetches a match container for `value` through SportApi.Shared
 * and renders its rows in a lazy list. TennisMatch holds the loading, error, retry and data state,
 * and a LaunchedEffect keyed on the retry counter runs the fetch. TennisMatchRow picks a layout
 * from each row's viewType. Match rows use TennisMatchRowPlayerRow twice, home above away, and
 * each side can show an optional second participant.
 */
package com.taldario.sport.tennis

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.TennisMatchContainer
import com.taldario.sport.structs.TennisMatchData
import com.taldario.sport.structs.formatTime

/**
 * Exactly one of three things shows at a time: a spinner, the retry view, or the list. The state
 * is remembered, so it survives recomposition but not leaving the screen.
 */
@Composable
fun TennisMatch(navController: NavHostController, theme: Int, value: String) {
    val context = LocalContext.current
    var loading = remember { mutableStateOf(true) }
    var error = remember { mutableStateOf(false) }
    // This counter carries no data. It only serves as an effect key, so raising it restarts the
    // fetch.
    var tryAgain = remember { mutableStateOf(0) }
    val matchData = remember { mutableStateOf<TennisMatchContainer?>(null) }
    
    // The effect runs on first composition and again each time tryAgain changes. For example, a
    // tap that moves the counter from 0 to 1 cancels any running call and fetches again.
    LaunchedEffect(Unit, tryAgain.value) {
        // Both flags are reset first, so a retry shows the spinner instead of the old error.
        loading.value = true
        error.value = false
        
        // A null response is the only failure signal the code checks.
        val response = SportApi.Shared.getTennisMatchData(context, value)
        if (response != null) {
            matchData.value = response
            loading.value = false
        } else {
            loading.value = false
            error.value = true
        }
    }
    
    Box (
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The order of checks matters: loading, then error, then data. If the data is null and
        // neither flag is set, the box stays empty.
        if (loading.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(top = 50.dp)
                    .zIndex(100f),
                color = ComposeThemeColor.color(theme, "title")
            )
        } else if (error.value)  {
            // The callback only bumps the counter, and the LaunchedEffect above does the refetch.
            TryAgain(theme) { tryAgain.value += 1}
        } else matchData.value?.let { container ->
            LazyColumn(
                contentPadding = PaddingValues(top = 10.dp, bottom = 300.dp)
            ) {
                // The whole list goes to each row so a match row can look at its neighbour.
                // getOrNull skips an index that is no longer present.
                items(container.data.count()) { index ->
                    container.data.getOrNull(index)?.let { row ->
                        TennisMatchRow(row, theme, index, container.data)
                    }
                }
            }
        }
    }
}

/**
 * Picks a layout from row.viewType. Only the "match" branch reads index and allData, to decide on
 * its separator.
 */
@Composable
fun TennisMatchRow(row:TennisMatchData, theme: Int, index: Int, allData: List<TennisMatchData>) {
    when (row.viewType) {
        "title" -> {
            Text(text = row.viewData,
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .background(ComposeThemeColor.color(theme,"paragraphSectionBg").copy(alpha = 0.7f))
                    .border(1.dp, Color.Black.copy(alpha = 0.1f))
                    .padding(10.dp),
                color = ComposeThemeColor.color(theme,"paragraphSectionText"),
                fontSize = 14.sp)
        }
        "match" -> {
            // Modifier order sets the geometry. The outer 10dp padding comes first, then the
            // background and the separator drawn over that padded area, then the inner 10dp
            // padding for the content.
            Row (modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 10.dp)
                .background(ComposeThemeColor.color(theme, "bgContent"))
                // separator line when the next row is also a match
                .drawBehind {
                    // A separator is drawn only between two consecutive matches. For example, rows
                    // 3 and 4 both "match" draw a line under row 3. If row 4 is a "title", or row
                    // 3 is last and getOrNull returns null, no line is drawn.
                    val next = allData.getOrNull(index + 1)
                    if (next?.viewType == "match") {
                        val h = size.height
                        val w = size.width
                        val color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.22222f)
                        val stroke = 1.dp.toPx()
                        val inset = 20.dp.toPx()
                        // The line runs along the bottom edge at y = h and stops 20dp short of
                        // each side.
                        drawLine(
                            color = color,
                            start = Offset(inset, h),
                            end = Offset(w - inset, h),
                            strokeWidth = stroke
                        )
                    }
                }
                .padding(horizontal = 10.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This fixed 120dp column keeps the player names aligned from row to row, whatever
                // the time text is.
                Column (modifier = Modifier.width(120.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Cases: a positive timestamp with a stage shows the stage. A positive
                    // timestamp today shows HH:mm. Any other positive timestamp shows the date
                    // over the time. A timestamp of zero or less shows the stage, or nothing.
                    if (row.eventTimestamp > 0 ) {
                        if (row.stage != "") {
                            Text(text = row.stage, color = ComposeThemeColor.color(theme, "title"), fontSize = 13.sp)
                        } else if (SportApi.Shared.isToday(row.eventTimestamp)) {
                            Text(
                                text = formatTime(row.eventTimestamp, "HH:mm"),
                                color = ComposeThemeColor.color(theme, "title"),
                                fontSize = 13.sp
                            )
                        } else {
                            Text(text = formatTime(row.eventTimestamp, "EEE dd MMM"), color = ComposeThemeColor.color(theme, "title"), fontSize = 13.sp)
                            Text(text = formatTime(row.eventTimestamp, "HH:mm"), color = ComposeThemeColor.color(theme, "title"), fontSize = 13.sp)
                        }
                    } else {
                        if (row.stage != "") {
                            Text(text = row.stage, color = ComposeThemeColor.color(theme, "title"), fontSize = 13.sp)
                        }
                    }
                }
                Spacer(modifier = Modifier.width(10.dp))
                Row {
                    Column (modifier = Modifier.fillMaxWidth()) {
                        // Home and away each get two flag image URLs from getImage with the same
                        // arguments. A 12dp gap separates the two sides.
                        TennisMatchRowPlayerRow(row.partecipantHome, row.partecipantHomeFlag.getImage("300x0", "png"), row.partecipantHome2, row.partecipantHome2Flag.getImage("300x0", "png"), row.scoreHome, theme)
                        Spacer(modifier = Modifier.height(12.dp))
                        TennisMatchRowPlayerRow(row.partecipantAway, row.partecipantAwayFlag.getImage("300x0", "png"), row.partecipantAway2, row.partecipantAway2Flag.getImage("300x0", "png"), row.scoreAway, theme)
                    }
                }
            }
        }
        "headInfo" -> {
            Text(text = row.viewData,
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .background(ComposeThemeColor.color(theme, "sectionHeaderTitle"))
                    .padding(10.dp),
                color = Color.White,
                fontSize = 14.sp)
        }
        else -> {
            // Any viewType without a layout shows its raw name as plain text, instead of being
            // dropped.
            Text(text = row.viewType)
        }
    }
}

/**
 * One side of a match: the names column takes the spare width, and the score sits at the end in a
 * fixed 50dp slot.
 */
@Composable
fun TennisMatchRowPlayerRow(name: String, image: String, name2: String, image2: String, score: String, theme: Int) {
    Row (modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives this column whatever width is left after the spacer and the score.
        Column (modifier = Modifier.fillMaxWidth().weight(1f)) {
            Row (verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier.width(25.dp).height(25.dp),
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(text = name, color = ComposeThemeColor.color(theme,"title"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            }
            // The second line appears only when name2 is not empty. Otherwise image2 is never
            // loaded.
            if (name2 != "") {
                Row (verticalAlignment = Alignment.CenterVertically) {
                    AsyncImage(
                        model = image2,
                        contentDescription = null,
                        modifier = Modifier.width(25.dp).height(25.dp),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(text = name2, color = ComposeThemeColor.color(theme,"title"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        // The fixed width keeps the home and away scores aligned in one column.
        Text(text = score, color = ComposeThemeColor.color(theme,"title"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.width(50.dp))
    }
}
