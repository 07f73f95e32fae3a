/*
 * Hosts the sport screens in one activity: onCreate reads the app's current configuration, applies
 * the dark style when its theme value is 1, and hands that value plus the deep link from the
 * intent to ViewContainer. ViewContainer builds a navigation graph whose start destination is the
 * deep link itself, so the route string the caller passes picks the first screen.
 * ViewContainerTopBar shares the same NavHostController and either pops back within the graph or
 * calls the close callback, which the activity wires to finish().
 */
package com.taldario.sport

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.taldario.calcio.HomeContainer
import com.taldario.common.ComposeThemeColor
import com.taldario.sport.motori.DetailListForSport
import com.taldario.sport.motori.Home
import com.taldario.sport.motori.ListForSport
import com.taldario.sport.tennis.TennisClassification
import com.taldario.sport.tennis.TennisHome
import com.taldario.sport.tennis.TennisMatch

class MainViewContainer() : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast assumes the application object is a SubApp; its currentConfiguration supplies
        // the theme value that is passed to every screen below.
        val cfg = (application as SubApp).currentConfiguration

        val tema = cfg.tema

        // Only the value 1 switches to the dark style, and any other value keeps the default
        // theme. This runs before setContent, so AppCompatTheme reads the applied style when it
        // first composes.
        if (tema == 1) {
            this.theme.applyStyle(R.style.AppThemeDark, true)
        }

        // Deep link passed through the intent extras, empty when missing
        val deepLink = intent.extras?.getString("deepLink") ?: ""

        setContent {
            AppCompatTheme {
                AdViewComposableContainer(tema) {
                    ViewContainer(tema, deepLink = deepLink) {
                        // Pressing back on the first screen has no entry left to pop, so it ends
                        // the activity.
                        finish()
                    }
                }
            }
        }
    }
}

@Composable
fun ViewContainer(theme: Int, deepLink:String, onClose: (()-> Unit)){

    // The controller is remembered across recompositions and shared by the graph and the top bar.
    val navController = rememberNavController()
    // Collects the current back stack entry as state, which stays null until the first entry is
    // emitted, so the top bar recomposes on each navigation.
    val destination by navController.currentBackStackEntryFlow.collectAsState(initial = null)

    Scaffold(
        topBar = {
            ViewContainerTopBar(navController,destination,onClose)
        },
        backgroundColor = ComposeThemeColor.Shared.color(theme,"bg")

    ){

        // startDestination is the raw deep link, so it has to match one of the routes below; for
        // example "sport/tennis" opens TennisHome directly.
        NavHost(
            navController = navController,
            startDestination = deepLink,
            modifier = Modifier.padding(it)
        ){

            // When the argument is absent, the last path segment of the deep link is used instead;
            // for example "sport/tennis/match/42" yields "42".
            composable("sport/tennis/match/{value}") { backStack ->
                backStack.arguments?.getString("value")?.let { value ->
                    TennisMatch(navController,theme,value)
                } ?: run {
                    val value = deepLink.split("/").last()
                    TennisMatch(navController,theme,value)
                }
            }

            composable("sport/tennis/classification/{value}") { backStack ->
                backStack.arguments?.getString("value")?.let { value ->
                    TennisClassification(navController,theme,value)
                } ?: run {
                    val value = deepLink.split("/").last()
                    TennisClassification(navController,theme,value)
                }
            }

            composable("sport/motori"){
                Home(navController,theme)
            }

            composable("sport/tennis"){
                TennisHome(navController,theme)
            }

            composable("sport/calcio"){
                HomeContainer(theme)
            }

            // This uses the same fallback as the tennis routes: for the deep link
            // "sport/motori/f1", the type becomes "f1".
            composable("sport/motori/{type}") { backStack ->
                backStack.arguments?.getString("type")?.let { type ->
                    ListForSport(navController,theme,type)
                } ?: run {
                    val value = deepLink.split("/").last()
                    ListForSport(navController,theme,value)
                }
            }
            // Here segments are picked by position: for "sport/motori/f1/abc", index 2 gives "f1"
            // and index 3 gives "abc", and a missing segment becomes an empty string through
            // orEmpty.
            composable("sport/motori/{type}/{hash}") { backStack ->

                val type = backStack.arguments?.getString("type") ?: deepLink.split("/").getOrNull(2).orEmpty()
                val hash = backStack.arguments?.getString("hash") ?: deepLink.split("/").getOrNull(3).orEmpty()

                DetailListForSport(navController,theme,type,hash)
            }
        }
    }
}

@Composable
fun ViewContainerTopBar(navController:NavHostController,destination:NavBackStackEntry?, onClose: (()-> Unit)) {
    // The title slot is left empty, so the bar only carries the back control.
    TopAppBar(
        title = {
        },
        navigationIcon = {
            IconButton(onClick = {
                // previousBackStackEntry skips graph entries, so it is null on the start screen
                if(navController.previousBackStackEntry != null){
                    // Pops one entry within the graph instead of leaving the activity.
                    navController.navigateUp()
                }else{
                    onClose()
                }
            }){
                Icon(Icons.Filled.ArrowBack, contentDescription = "Indietro")
            }
        },
    )
}
