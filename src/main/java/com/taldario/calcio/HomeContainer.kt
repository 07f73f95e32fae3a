/*
 * Loads the home match data when the view enters composition and shows a spinner, a retry panel or
 * a three-column grid of results. HomeContainer holds loading, error, retry-counter and data
 * state; a LaunchedEffect keyed on the retry counter calls DataApi.Shared.getHome and sets those
 * flags, and the when block picks the view from them. CalcioHomeView lays out home cells one per
 * column, then, only if today's list is non-empty, an optional ad, a title and full-width today
 * rows.
 */
package com.taldario.calcio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.taldario.calcio.api.DataApi
import com.taldario.calcio.structs.MatchDataStruct
import com.taldario.common.ComposeThemeColor
import com.taldario.common.NativeAdManager
import com.taldario.sport.common.TryAgain

@Composable
fun CalcioHomeView(data:MatchDataStruct,theme: Int)
{
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        contentPadding = PaddingValues(bottom = 300.dp),
        reverseLayout = false){

        // getOrNull returns null for an index past the list's end, so that cell is skipped instead
        // of throwing.
        items(data.home.size){
            val match = data.home.getOrNull(it)
            if (match != null)
            {
                Fragment_Calcio_Home_Cell(row = match, theme = theme)
            }
        }

        if (data.today.isNotEmpty()) {
            // The ad row appears only when NativeAdManager allows this placement key, and
            // maxLineSpan stretches it across all three columns.
            if (NativeAdManager.Shared.showNativeAt("calcioHome")) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    AdaptiveBannerAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",GoogleBannerAdSize.MEDIUM_RECTANGLE)
                }
            }

            item(span = { GridItemSpan(maxLineSpan) }){
                Text(text = "OGGI", modifier = Modifier.padding(20.dp), color = ComposeThemeColor.Shared.color(theme,"title"))
            }

            // Today's matches span a full line each, while home cells take one column, so seven
            // home matches fill three rows with one cell in the last.
            items(data.today.size, span = { GridItemSpan(maxLineSpan) }) {
                val match = data.today.getOrNull(it)
                if (match != null) {
                    Fragment_Calcio_Home_Row_Match(
                        match, theme, false
                    )
                }
            }
        }
    }
}

@Composable
fun HomeContainer(theme:Int) {
    val context = LocalContext.current

    val isLoading = remember {
        mutableStateOf(true)
    }

    // The initial true is never shown: isLoading also starts true and is checked first, and the
    // effect clears this flag before loading.
    val showError = remember {
        mutableStateOf(true)
    }

    val tryAgain = remember {
        mutableStateOf(0)
    }

    val d = remember {
        mutableStateOf<MatchDataStruct?>(null)
    }

    // Changing tryAgain.value cancels and reruns this block, while the Unit key never changes.
    LaunchedEffect(key1 = Unit, key2 = tryAgain.value) {
        // load data
        isLoading.value = true
        showError.value = false

        val data = DataApi.Shared.getHome(context)

        // A null result is treated as failure and leaves any earlier data in d untouched.
        if (data!=null)
        {
            d.value = data
            isLoading.value = false
            showError.value = false
        }
        else {
            isLoading.value = false
            showError.value = true
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {

        // Loading is checked before error, so a retry shows the spinner.
        when {
            isLoading.value -> {
                // Show loading
                Column(modifier = Modifier.zIndex(1000f), verticalArrangement = Arrangement.Top) {
                    Spacer(modifier = Modifier.height(100.dp))
                    CircularProgressIndicator(color = ComposeThemeColor.Shared.color(theme,"title").copy(alpha = 0.5f))
                }
            }
            showError.value -> {
                // Show error
                Column(modifier = Modifier.zIndex(1000f), verticalArrangement = Arrangement.Top) {
                    Spacer(modifier = Modifier.height(100.dp))
                    TryAgain(theme = theme)
                    {
                        // Raising the counter, for example from 0 to 1, restarts the load effect.
                        tryAgain.value++
                    }
                }
            }
            else -> {
                // Success, show home
                d.value?.let { CalcioHomeView(data = it, theme = theme) }
            }
        }
    }
}
