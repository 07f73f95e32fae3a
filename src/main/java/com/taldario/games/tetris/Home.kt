/*
 * Hosts the Tetris game as a full-screen Compose screen. On creation it logs a view event, reads
 * the app's current theme setting, and applies the dark style when that setting is 1. It then
 * wraps the game in the ad container, passing the same setting. The game's close callback ends
 * this activity.
 */
package com.taldario.games.tetris

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.Modifier
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.AdViewComposableContainer
import com.taldario.oggi_in_tv.R
import com.taldario.oggi_in_tv.SubApp
import com.taldario.oggi_in_tv._Api

class Home : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _Api.LogEvent(this, "tetris", "view")

        // The cast assumes the application class is SubApp; any other application type throws
        // here.
        val app = (this.application as SubApp)
        var tema = app.currentConfiguration.tema

        // setTheme runs before setContent so that AppCompatTheme, which reads the activity's
        // theme, picks up the dark style.
        if(tema == 1) {
            setTheme(R.style.AppThemeDark)
        }

        setContent {

            AppCompatTheme {
                Surface (modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {

                    AdViewComposableContainer(tema) {

                        // When the game invokes onClose, finish() removes this activity from the
                        // back stack.
                        TetrisGameView(onClose = {finish()})

                    }

                }
            }
        }

    }
}
