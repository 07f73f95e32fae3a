/*
 * Shows one championship's matches as a row of tabs over a horizontal pager, with one page per tab
 * type. The tab names come from the comma-separated viewData.tabs. The pager state is shared by
 * the tab row and the pager, so tapping a tab scrolls the pager and swiping moves the indicator.
 * Each page loads its own list through DataApi.getMatchesForType, keyed by viewData.rif and the
 * tab type. It then draws a spinner, a retry control, an empty message or the rows.
 */
package com.taldario.calcio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.taldario.calcio.api.DataApi
import com.taldario.calcio.structs.MatchDataGame
import com.taldario.calcio.structs.MatchDataStructHome
import com.taldario.common.AdNativeComposeView
import com.taldario.common.ComposeThemeColor
import com.taldario.common.NativeAdManager
import com.taldario.sport.common.TryAgain
import kotlinx.coroutines.launch
import java.util.Locale

/// Container di matches per un campionato specifico
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MatchesForTypeContainer(
    viewData : MatchDataStructHome,
    theme: Int
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Splits on commas, trims each piece and drops empty ones, so "Risultati, Calendario,," gives
    // ["Risultati", "Calendario"]. An empty tabs string gives no tabs and so zero pages.
    val tabs = remember { mutableStateOf(viewData.tabs.split(",").map { it.trim() }.filter { it != "" }) }
    // The page count lambda reads tabs.value, so the number of pages always follows the tab list.
    val pagerState = rememberPagerState(pageCount = { tabs.value.count() })
    
    Column (modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top){
        // Both the selected tab and the indicator position come from pagerState.currentPage, which
        // keeps them in step with swipes.
        TabRow(
            // Our selected tab is our current page
            selectedTabIndex = pagerState.currentPage,
            // Override the indicator, using the tabIndicatorOffset modifier
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                )
            },
            backgroundColor = ComposeThemeColor.color(theme, "bgContent"),
            contentColor = ComposeThemeColor.color(theme, "title"),
            // Add tabs for all of our pages
        ) {
            tabs.value.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        scope.launch {
                            // scrollToPage is a suspend call, so it runs in the remembered
                            // composition scope. It jumps straight to the page without animating.
                            pagerState.scrollToPage(index)
                        }
                    },
                    text = {
                        Text(text = title)
                    }
                )
            }
        }
        // beyondViewportPageCount = 1 also composes the next and previous pages, so their loads
        // can start before they are shown. getOrNull skips any page index with no matching tab.
        HorizontalPager(
            state = pagerState,
            beyondViewportPageCount = 1,
            verticalAlignment = Alignment.Top
        ) { page ->

            tabs.value.getOrNull(page)?.let { type ->
                MatchesForTypeContainerView(
                    viewData,
                    type,
                    theme
                )
            }
        }
    }
}

/**
 * Loads and draws the rows for one tab type. Its state is remembered per page, so each page keeps
 * its own loading state, error state and data.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MatchesForTypeContainerView(
    viewData : MatchDataStructHome,
    type : String,
    theme: Int
) {
    val ctx = LocalContext.current
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf(true) }
    // Each retry increments this counter, which is a LaunchedEffect key, so the load runs again.
    val tryAgainCounter = remember { mutableStateOf(0) }
    val matchesData = remember { mutableStateOf<List<MatchDataGame>?>(null) }

    // Loading data
    LaunchedEffect(Unit, tryAgainCounter.value) {
        // Resets both flags at the start of every run, so a retry shows the spinner instead of the
        // retry control.
        loading.value = true
        error.value = false

        // Loading data
        val data = DataApi.getMatchesForType(ctx,viewData.rif,type)
        // A null result is treated as a failure, while an empty list counts as a success and leads
        // to the "no matches" message.
        if (data != null){
            matchesData.value = data
            loading.value = false
            error.value = false
        }
        else{
            loading.value = false
            error.value = true
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Loading is checked before error, and the data list is only read when neither flag is
        // set.
        if (loading.value) {
            Column(modifier = Modifier.zIndex(1000f), verticalArrangement = Arrangement.Top) {
                Spacer(modifier = Modifier.height(100.dp))
                CircularProgressIndicator(color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.5f))
            }
        } else if(error.value){
            Column(modifier = Modifier.zIndex(1000f), verticalArrangement = Arrangement.Top) {
                Spacer(modifier = Modifier.height(100.dp))
                // Increments the counter, which restarts the LaunchedEffect above.
                TryAgain(theme) { tryAgainCounter.value++ }
            }
        } else {
            // If the data is still null here, nothing is drawn.
            matchesData.value?.let { matchesData ->
                if (matchesData.isEmpty()){
                    Text(text = "Nessuna partita disponibile", modifier = Modifier.padding(horizontal = 10.dp, vertical = 40.dp), color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.8f), fontSize = 16.sp)
                } else {
                    LazyColumn(){
                        // Each item picks its layout from matchData.view ("classification", "row"
                        // or "title"). Any other value produces an empty Column.
                        items(matchesData.count()){ i ->
                            matchesData.getOrNull(i)?.let { matchData ->
                                Column {
                                    if (matchData.view == "classification") {
                                        Fragment_Calcio_Home_Row_Classification(
                                            matchData,
                                            theme)
                                    }
                                    if (matchData.view == "row") {
                                        // The last argument is true only when the tab type,
                                        // lowercased with the Italian locale, equals "risultati".
                                        // For example, "Risultati" gives true.
                                        Fragment_Calcio_Home_Row_Match(
                                            matchData,
                                            theme,
                                            type.lowercase(Locale.ITALIAN) == "risultati")

                                        /// Native ad after the first match row
                                        if (NativeAdManager.showNativeAt("calcioMatchesList")){
                                            // The ad goes only under the first entry whose view is
                                            // "row". For views [title, row, row], indexOfFirst
                                            // returns 1, so the ad appears under item 1 only.
                                            if (matchesData.indexOfFirst { it.view == "row" } == i) {
                                                AdNativeComposeView("small")
                                            }
                                        }
                                    }
                                    if (matchData.view == "title") {
                                        Fragment_Calcio_Home_Row_Title(matchData.title)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
