/*
 * Shows the home screen as a lazy list fed by one fetch of home data for partOf. Until that fetch
 * assigns its result, the list shows three loader placeholders. After that, each element is drawn
 * by its format string as BigButton or DefaultSlideShow, with navController, theme and partOf
 * passed through. A padded spacer always closes the list.
 */
package com.taldario.data_viewer.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.taldario.data_viewer.api.DataApi
import com.taldario.data_viewer.common.BigButton
import com.taldario.data_viewer.common.BigButtonLoader
import com.taldario.data_viewer.common.DefaultSlideShow
import com.taldario.data_viewer.structs.DataContainer

// ============================================================================
// SCHERMATA PRINCIPALE (HOME)
// ============================================================================

@Composable
fun Home(
    navController: NavController,
    theme: Int,
    partOf: String,
) {
    val context = LocalContext.current
    // remember keeps both states across recompositions, and assigning value makes the list below
    // recompose.
    var dataObj = remember { mutableStateOf(DataContainer()) }
    var isLoading = remember { mutableStateOf(true) }

    // Keyed on Unit, the fetch starts once when Home enters composition and is not restarted when
    // theme or partOf change.
    LaunchedEffect(Unit) {
        DataApi.Shared.getHomeData(
            context, partOf
        )?.let {
            // Assegniamo i dati ricevuti ai nostri state observable
            dataObj.value = it
            // Only a non-null result reaches here: if the fetch returns null, isLoading stays true
            // and the three placeholders remain.
            isLoading.value = false
        }
    }

    LazyColumn {
        if (isLoading.value == true) {
            items(3) {
                BigButtonLoader()
            }
        } else {

            // There is one slot per element; an element whose format matches neither branch still
            // takes a slot but draws nothing.
            items(dataObj.value.data.count()) { index ->

                val element = dataObj.value.data.getOrNull(index)
                if (element != null) {
                    when (element.format) {
                        "big-button" -> {
                            BigButton(
                                navController,
                                theme,
                                partOf,
                                element
                            )
                        }
                        "default-slideshow" -> {
                            DefaultSlideShow(
                                navController,
                                theme,
                                partOf,
                                element
                            )
                        }
                        else -> {

                        }
                    }
                }

            }

        }

        item {
            // Spazio in fondo alla lista
            Spacer(modifier = Modifier.padding(20.dp))
        }

    }

}
