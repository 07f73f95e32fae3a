/*
 * Wraps the actors list of a DetailDataMoreStruct in a composable that draws
 * View_Detail_Compose_Actors inside AppCompatTheme, so it follows the app's theme.
 */
package com.taldario.oggi_in_tv

import androidx.compose.runtime.Composable
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.structs.DetailDataMoreStruct

class AddActorsThemeContent constructor(private val moreDetailData: DetailDataMoreStruct) {
    @Composable
    fun Content() {
        AppCompatTheme() {
            View_Detail_Compose_Actors(moreDetailData.actors)
        }
    }
}
