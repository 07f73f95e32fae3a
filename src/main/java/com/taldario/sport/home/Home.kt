/*
 * Shows a three-column grid of sport cards fetched from SportApi, with placeholder tiles while
 * loading and a retry view on failure. Home keeps loading, error and data states plus a coroutine
 * scope, and passes them all to refreshData, which both the first composition and the retry button
 * call. refreshData resets the flags, then a coroutine fetches the list and either stores it or
 * sets the error flag. Either outcome triggers a recomposition that swaps the placeholders for
 * cards or for the retry view. Tapping a card opens MainViewContainer with that card's link in the
 * "deepLink" extra.
 */
package com.taldario.sport.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.MainViewContainer
import com.taldario.sport.api.SportApi
import com.taldario.sport.common.TryAgain
import com.taldario.sport.structs.SportHome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Home(theme: Int){

    // Loading starts true so the very first frame already shows placeholders, before the effect
    // below has begun the fetch.
    val loadingState = remember { mutableStateOf(true) }
    val errorState = remember { mutableStateOf(false) }
    val dataState = remember { mutableStateOf(emptyList<SportHome>()) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Keyed on Unit, this runs once when Home enters composition; recompositions caused by the
    // state changes do not start another fetch.
    LaunchedEffect(Unit) { refreshData(errorState, loadingState, scope, context, dataState) }
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // The error flag wins over everything else: while it is set the grid is not composed at
        // all.
        if (errorState.value) {
            TryAgain(theme = theme) { refreshData(errorState, loadingState, scope, context, dataState) }
        }else{
            LazyVerticalGrid(columns = GridCells.Fixed(3)){
                if (loadingState.value){
                    // Two Loading tiles stand in for the content; with three fixed columns they
                    // fill two cells of the first row.
                    items(2){
                        Loading(theme = theme)
                    }
                }
                if (!loadingState.value){
                    items(dataState.value.size) { index ->
                        val singleData = dataState.value.getOrNull(index)
                        // getOrNull returns null for an out-of-range index, and the cell then
                        // draws nothing instead of throwing.
                        if (singleData != null)
                        Card(
                            modifier = Modifier.padding(5.dp),
                            shape = RoundedCornerShape(7.dp),
                            backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
                            contentColor = ComposeThemeColor.Shared.color(theme, "title"),
                            onClick = {
                                val intent = Intent(context, MainViewContainer::class.java)
                                val bundle = Bundle()
                                bundle.putString("deepLink", singleData.link)
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            },
                            elevation = 5.dp
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // The 70dp box minus 10dp padding on each side leaves a 50dp area,
                                // and Fit scales the icon inside it without cropping.
                                AsyncImage(
                                    model = singleData.icon,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(70.dp)
                                        .height(70.dp)
                                        .padding(10.dp),
                                    contentScale = ContentScale.Fit
                                )

                                // Titles longer than the card width are cut to a single line.
                                Text(
                                    text = singleData.title,
                                    modifier = Modifier.padding(5.dp),
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = 15.sp,
                                    maxLines = 1
                                )
                                Spacer(modifier = Modifier.height(5.dp))

                            }
                        }
                    }
                }


                }
            }
        }
    }

/**
 * The flag resets run synchronously in the caller, so the UI changes at once. The fetch runs in
 * the scope from rememberCoroutineScope, which is cancelled when Home leaves composition.
 */
private fun refreshData(
    errorState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    dataState: MutableState<List<SportHome>>
) {
    // Clearing the error first makes a retry leave TryAgain at once and show the placeholders
    // during the new fetch.
    errorState.value = false
    loadingState.value = true
    scope.launch {
        val data = SportApi.Shared.getSportHomeData(context)
        // Null is the only failure signal: any non-null list, even an empty one, counts as success
        // and produces an empty grid rather than the retry view.
        if (data != null) {
            dataState.value = data
            loadingState.value = false
        } else {
            // Loading is cleared here too; otherwise a later success could not leave the
            // placeholder state cleanly.
            errorState.value = true
            loadingState.value = false
        }
    }
}
