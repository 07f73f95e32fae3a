/*
 * Shows a modal game-over dialog with the points formatted by prettyCount. Both the restart button
 * and any dismissal by outside tap or back press go through one close lambda.
 */
package com.taldario.games.tetris

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.taldario.oggi_in_tv.R

/**
 * Game over dialog with the final points. The board was cleared at game over, so every way of
 * closing it starts a new game.
 */
@Composable
fun EndGamePopup(showPopup: MutableState<Boolean>, points: Float, pause: MutableState<Boolean>, restart: () -> Unit) {
    // close hides the popup, unpauses the game and calls restart, in that order. Because
    // onDismissRequest and the button share it, neither way out of the dialog leaves the game
    // paused or unrestarted.
    val close = {
        showPopup.value = false
        pause.value = false
        restart()
    }
    Dialog(onDismissRequest = close) {
        // The card colour is a fixed white, not taken from the app theme.
        Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp), color = Color.White, elevation = 10.dp) {
            Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = stringResource(R.string.tetris_game_over), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                Text(text = stringResource(R.string.tetris_points, points.prettyCount()), fontSize = 16.sp)
                Spacer(modifier = Modifier.height(20.dp))
                Button(onClick = close) {
                    Text(text = stringResource(R.string.tetris_restart))
                }
            }
        }
    }
}
