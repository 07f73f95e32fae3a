/*
 * Shows the detail screen for one football event, identified by value. A coroutine fetches the
 * event while a grey placeholder skeleton is drawn, and a null result switches to a retry view
 * instead. Once data arrives, a header shows kickoff time, date, team names and optional scores
 * over a cropped background image. An optional native ad, a tab row and a horizontal pager follow
 * the header. The tab list is built from the fetched data, and the TabRow and the HorizontalPager
 * both read it through one shared pager state, so a tab index and a page index point to the same
 * entry. Retrying works by bumping a counter that is a key of the loading effect.
 */
package com.taldario.calcio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.calcio.api.DataApi
import com.taldario.calcio.structs.DataStruct
import com.taldario.calcio.structs.MenuOptions
import com.taldario.calcio.views.Formazioni
import com.taldario.calcio.views.Information
import com.taldario.calcio.views.Stats
import com.taldario.common.AdNativeComposeView
import com.taldario.common.ComposeThemeColor
import com.taldario.common.NativeAdManager
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.formatTime
import kotlinx.coroutines.launch

/**
 * theme is passed on to the retry view, the tab row colour lookup and every child view, while
 * value is the identifier handed to DataApi.getDetail.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DetailContainer(theme: Int, value: String){

    // ContextApp
    val context = LocalContext.current

    // Tab clicks run in a callback outside composition, and scrollToPage is a suspend function, so
    // it has to be launched in a scope tied to this composable.
    val scope = rememberCoroutineScope()

    // Contenuto
    var data = remember { mutableStateOf<DataStruct?>(null) }

    // Controllo
    var isLoading = remember { mutableStateOf(true) }
    // Together with isLoading this picks one of three states in the body. Error is checked before
    // loading, and the content is drawn only when neither flag is set and data is present.
    var isError = remember { mutableStateOf(false) }
    // Retry counter used only as a key of LaunchedEffect. Each increment from the TryAgain
    // callback cancels the running fetch and starts it again, and the number itself is never read
    // anywhere else.
    var tryAgain = remember { mutableStateOf(0) }

    // Menu
    var menuOptions = remember { mutableStateOf<List<MenuOptions>>(emptyList()) }

    // Pager State
    val pagerState = rememberPagerState{ menuOptions.value.size }

    // LaunchedEffect
    LaunchedEffect(Unit,tryAgain.value) {
        // A retry starts from the loading skeleton again
        isError.value = false
        // Both flags are reset on every run, so a retry after an error goes back to the skeleton
        // instead of keeping the retry view up while loading.
        isLoading.value = true
        // A null result is the only failure handled here and sends the screen to the retry view.
        // Any non-null result is shown, even if its optional lists are empty.
        var respo = DataApi.getDetail(context,value)
        if ( respo != null ) {
            // data is stored before the menu list, and both are stored before isLoading turns
            // false, so the content branch has everything it reads the first time it draws.
            data.value = respo
            var menuCustom = mutableListOf<MenuOptions>()
            // The info tab is always present and always at index 0, so the pager has at least one
            // page after a successful load. pagerState's page count reads this list's size, which
            // stays zero until here.
            menuCustom.add(MenuOptions("info","Informazioni"))

            // Formazione
            if ( !respo.teamsFormation.isNullOrEmpty() ) {
                // The order of the adds fixes the tab order: formazioni, when present, always sits
                // before stats. For example, with teamsFormation empty and statsInfo filled, the
                // list is info then stats, so Stats is page 1.
                menuCustom.add(MenuOptions("formazioni","Formazioni"))
            }

            // Stats info
            if ( !respo.statsInfo.isNullOrEmpty() ) {
                // isNullOrEmpty treats null and empty alike, so a tab appears only when there is
                // at least one entry to show.
                menuCustom.add(MenuOptions("stats","Statistiche"))
            }

            // Menu
            menuOptions.value = menuCustom
            // Stop loading
            isLoading.value = false
        }else{
            // Stop loading
            isError.value = true
            // The previous data is left in place. It is not drawn, because the error branch is
            // checked before the content branch.
            isLoading.value = false
        }
    }

    // Finale
    if ( isError.value ){
        // TryAgain
        TryAgain(theme){ tryAgain.value += 1 }
    }else {

        // ColdStart
        if (isLoading.value) {
            // Coldstart
            Column(
                verticalArrangement = Arrangement.Top
            ) {

                // Box IMmagine
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .placeholder(
                            visible = true,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(
                                highlightColor = Color.Gray.copy(alpha = 0.2f)
                            )
                        )
                )

                // The skeleton boxes are 190, 50 and 100 dp tall. The first matches the real
                // header box height, so the top area keeps its size when the content replaces the
                // skeleton.
                Spacer(modifier = Modifier.height(20.dp))

                // Box
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .placeholder(
                            visible = true,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(
                                highlightColor = Color.Gray.copy(alpha = 0.2f)
                            )
                        )
                )

                // The placeholder is set visible unconditionally because this branch is composed
                // only while loading.
                Spacer(modifier = Modifier.height(20.dp))

                // Box
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .placeholder(
                            visible = true,
                            color = Color.Gray.copy(alpha = 0.1f),
                            highlight = PlaceholderHighlight.fade(
                                highlightColor = Color.Gray.copy(alpha = 0.2f)
                            )
                        )
                )
            }
        } else if (data.value != null) {
            // let takes a non-null snapshot of data, so the whole subtree, pager pages included,
            // reads one value without repeated null checks.
            data.value?.let { dataChild ->
                // Column principale
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Intestazione con sfondo
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(190.dp)
                    ) {

                        // Immagine
                        AsyncImage(
                            model = "https://cloudimage.media.example/v1/oggi-in-tv/s3/app-database-media/oggi-in-tv/football/top_1.jpg/get/320x0.webp",
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )

                        // Contenuto centrale
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(5.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // The two 15 dp spacers add up to a 30 dp offset above the time text
                            // inside the 190 dp header.
                            Spacer(modifier = Modifier.height(15.dp))
                            Spacer(modifier = Modifier.height(15.dp))

                            // Ora
                            Text(
                                text = formatTime(dataChild.eventTime, "HH:mm"),
                                fontSize = 17.sp,
                                color = Color.White,
                                fontWeight = FontWeight.SemiBold
                            )

                            Spacer(modifier = Modifier.height(5.dp))

                            // Data
                            Text(
                                text = formatTime(dataChild.eventTime, "EEEE dd MMMM"),
                                fontSize = 12.sp,
                                color = Color.White.copy(alpha = 0.9f)
                            )


                            // This gap separates the date line from the row of team names and
                            // scores below it.
                            Spacer(modifier = Modifier.height(10.dp))

                            // Squadre
                            Row(
                                modifier = Modifier
                                    .widthIn(0.dp, 300.dp)
                                    .fillMaxWidth()
                                    .padding(10.dp),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {

                                // Each team gets its own column. The first asks for half of the
                                // row's width, and the second is measured after it and fills
                                // whatever remains. For example, the row is capped at 300 dp and
                                // padded 10 dp per side, so 280 dp of content gives each of two
                                // teams 140 dp.
                                for ((i, team) in dataChild.teams.withIndex()) {

                                    // Squadra
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth(if (i==0) 0.5f else 1f),
                                        verticalArrangement = Arrangement.Top
                                    ) {

                                        // Nome squadra
                                        Text(
                                            text = team,
                                            modifier = Modifier
                                                .fillMaxWidth(),
                                            fontSize = 14.sp,
                                            color = Color.White,
                                            textAlign = TextAlign.Center
                                        )

                                        // Scores are drawn only when score is non-null and holds
                                        // exactly three entries. Any other size hides both the
                                        // number and its 5 dp spacer.
                                        dataChild.score?.let {
                                            if (it.size == 3) {
                                                Spacer(modifier = Modifier.height(5.dp))

                                                // Punteggio
                                                Text(
                                                    text = when (i) {
                                                        // The first team reads entry 0 and the second team
                                                        // reads entry 2, so entry 1 is never shown. For
                                                        // example, a list whose first entry is "2" and third
                                                        // is "1" shows 2 under the first team and 1 under
                                                        // the second. Any team beyond index 1 gets an empty
                                                        // string.
                                                        0 -> it.getOrNull(0) ?: ""
                                                        1 -> it.getOrNull(2) ?: ""
                                                        else -> ""
                                                    },
                                                    modifier = Modifier.fillMaxWidth(),
                                                    fontSize = 30.sp,
                                                    color = Color.White,
                                                    textAlign = TextAlign.Center
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // NativeAdManager decides the ad slot on each composition for the
                    // "calcioDetail" key. When it returns false nothing is inserted, and the tab
                    // row follows the header directly.
                    if ( NativeAdManager.Shared.showNativeAt("calcioDetail") ) {
                        // Ads
                        AdNativeComposeView("small")
                    }

                    // TabRow Personalizzato
                    TabRow(
                        selectedTabIndex = pagerState.currentPage,
                        modifier = Modifier,
                        backgroundColor = ComposeThemeColor.Shared.color(theme, "rowTab"),
                        contentColor = Color.White,
                        indicator = { tabPositions ->
                            TabRowDefaults.Indicator(
                                Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage])
                            )
                        }
                    ) {
                        // Loop
                        menuOptions.value.forEachIndexed { index, menuItem ->
                            Tab(
                                selected = pagerState.currentPage == index,
                                onClick = {
                                    scope.launch {
                                        // The jump happens without animation. The TabRow's
                                        // selected index and indicator are both read from
                                        // pagerState.currentPage, so swipes and taps both move the
                                        // highlight. Each page is then chosen by its menu key, and
                                        // an unknown key renders an empty column.
                                        pagerState.scrollToPage(index)
                                    }
                                },
                                text = {
                                    Text(text = menuItem.title)
                                }
                            )
                        }
                    }

                    // Pager
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier,
                        verticalAlignment = Alignment.Top
                    ) { page ->

                        // Controllo Sicurezza e Renderizzazioni
                        menuOptions.value.getOrNull(page)?.let { item ->
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // Keys
                                when (item.key) {
                                    "info" -> Information(theme, dataChild)
                                    "stats" -> Stats(theme, dataChild)
                                    "formazioni" -> Formazioni(theme, dataChild)
                                    else -> {
                                        // Nulla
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
