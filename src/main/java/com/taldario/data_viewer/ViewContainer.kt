/*
 * Wraps the data viewer's navigation graph in a Scaffold whose back arrow walks the NavHost back
 * stack. At the start destination, the arrow hands control to onClose. The home route gets the
 * caller's partOf. The two section-v8 routes read partOf and value from their path, falling back
 * to the caller's partOf or to empty text.
 */
package com.taldario.data_viewer

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.views.DataViewerDetail
import com.taldario.data_viewer.views.DataViewerList
import com.taldario.data_viewer.views.Home

// NavHost of the data viewer: the section home, then the routes its rows navigate to
@Composable
fun ViewContainer(theme: Int, partOf: String, onClose: () -> Unit) {
    val navController = rememberNavController()
    // previousBackStackEntry is null only on the first screen, so there the arrow closes the
    // viewer instead of trying to pop an empty stack.
    Scaffold(
        topBar = {
            TopAppBar(title = {}, navigationIcon = {
                IconButton(onClick = {
                    if (navController.previousBackStackEntry != null) navController.navigateUp() else onClose()
                }) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Indietro")
                }
            })
        },
        backgroundColor = ComposeThemeColor.Shared.color(theme, "bg")
    ) {
        NavHost(navController = navController, startDestination = "home", modifier = Modifier.padding(it)) {
            composable("home") {
                Home(navController, theme, partOf)
            }
            // The open segment is parsed as an Int; a missing or non-numeric segment such as "x"
            // becomes 0.
            composable("section-v8/detail/{partOf}/{value}/{open}") { backStack ->
                val args = backStack.arguments
                DataViewerDetail(navController, theme, args?.getString("partOf") ?: partOf,
                    args?.getString("value") ?: "", args?.getString("open")?.toIntOrNull() ?: 0)
            }
            composable("section-v8/{type}/{partOf}/{value}") { backStack ->
                val args = backStack.arguments
                DataViewerList(navController, theme, args?.getString("partOf") ?: partOf, args?.getString("value") ?: "")
            }
        }
    }
}
