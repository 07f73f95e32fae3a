/*
 * Shows the game's settings as a modal dialog with three rows: restart, toggle the trace, and pick
 * a board size from a row of chips. The stored trace and size settings are collected from
 * SettingsApi.Shared into two local states, and the rows read those states to draw their current
 * values. Writes go back through SettingsApi, and the new value only appears on screen once the
 * collected flow emits it. Both ways of closing, dismissing the dialog or acting on a row, set
 * showPopup and pause to false together, so the game resumes as the dialog goes away.
 */
package com.taldario.games.tetris

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

@Composable
fun SettingsPopup(
    showPopup: MutableState<Boolean>,
    gameData: TetrisStruct,
    pause: MutableState<Boolean>,
    restart: () -> Unit
) {
    val context = LocalContext.current
    // This scope belongs to this composable, so coroutines launched from it are cancelled when the
    // dialog leaves composition.
    val scope = rememberCoroutineScope()
    
    // These hold their defaults, false and "medium", until the matching flow first emits.
    val currentShowTrace = remember { mutableStateOf(false) }
    val currentSize = remember { mutableStateOf("medium") }

    // Keep the local states in sync with the stored settings
    LaunchedEffect(key1 = Unit) {
        // With Unit as key the effect runs once each time the dialog enters composition. Each
        // collection gets its own launch, so the two run side by side and a flow that keeps
        // emitting cannot hold up the other.
        scope.launch { 
            SettingsApi.Shared.getTrace(context).collect { currentShowTrace.value = it }
        }
        scope.launch { 
            SettingsApi.Shared.getSize(context, gameData.defaultBoardSize).collect { currentSize.value = it }
        }
    }

    // The list is rebuilt on every recomposition. Its lambdas read the states when they are
    // called, so they always see the latest collected values. A row's onClick returns whether the
    // dialog should close.
    val settingsPopupStructList = listOf(
        SettingsPopupStruct(
            title = gameData.text(context, "ricomincia"),
            image = "https://images.example/tetris/refresh.png",
            onClick = { 
                restart()
                true
            }
        ),
        SettingsPopupStruct(
            title = gameData.text(context, "traccia"),
            value = { if (currentShowTrace.value) gameData.text(context, "traccia_mostra") else gameData.text(context, "traccia_nascondi") },
            image = "https://images.example/tetris/arrows.png",
            onClick = { 
                scope.launch {
                    // The new value is the negation of what was last collected, not of any pending
                    // write. The label switches only when getTrace emits again.
                    SettingsApi.Shared.setTrace(context, !currentShowTrace.value)
                }
                true
            },
            canChange = true
        ),
        SettingsPopupStruct(
            title = gameData.text(context, "dimensione"),
            value = { gameData.boardSize.find { it.type == currentSize.value }?.title ?: "" },
            valueRaw = { currentSize.value },
            image = "https://images.example/tetris/dimension.png",
            onClick = { false },
            canChange = true,
            multipleValues = true,
            values = gameData.boardSize.map { it.title },
            onClickValue = { value ->
                scope.launch {
                    // value is a board-size type key, not a title, because the chip click passes
                    // currentValue.type.
                    SettingsApi.Shared.setSize(context, value)
                    // Only once the size is stored: closing the dialog cancels this scope.
                    restart()
                    // Closing comes after restart, so the scope is still alive while restart runs.
                    // Unpausing comes last.
                    showPopup.value = false
                    pause.value = false
                }
            }
        )
    )

    // Tapping outside or pressing back also resumes the game.
    Dialog(
        onDismissRequest = { 
            pause.value = false
            showPopup.value = false 
        }
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = Color.White,
            elevation = 10.dp
        ) {
            // Each entry is looked up by index with getOrNull, so an index outside the list draws
            // nothing.
            LazyColumn {
                items(count = settingsPopupStructList.size, itemContent = { index ->
                    settingsPopupStructList.getOrNull(index)?.let { settingData ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !settingData.multipleValues) {
                                    // Only single-value rows are clickable, so the size row's
                                    // onClick, which returns false, is never called from here. The
                                    // size row closes the dialog through onClickValue instead.
                                    val closePopup = settingData.onClick()
                                    if (closePopup && !settingData.multipleValues) {
                                        showPopup.value = false
                                        pause.value = false
                                    }
                                }
                                .padding(15.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Coil loads the row icon from its URL and crops it to 30 dp.
                            AsyncImage(
                                model = settingData.image,
                                contentDescription = null,
                                modifier = Modifier.size(30.dp),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(modifier = Modifier.width(20.dp))
                            Column {
                                Text(
                                    text = settingData.title,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                // The trace row shows its current label as a subtitle. The size
                                // row shows chips instead of text.
                                if (settingData.canChange && !settingData.multipleValues) {
                                    Text(
                                        text = settingData.value(),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Light
                                    )
                                }
                                // Chip i pairs values[i] with boardSize[i] by position. This lines
                                // up because values was built by mapping boardSize in the same
                                // order. If either list is shorter at an index, that chip is
                                // skipped.
                                if (settingData.multipleValues) {
                                    LazyRow(content = {
                                        items(count = settingData.values.size, itemContent = { innerIndex ->
                                            settingData.values.getOrNull(innerIndex)?.let { value ->
                                                gameData.boardSize.getOrNull(innerIndex)?.let { currentValue ->
                                                    val isSelected = currentValue.type == settingData.valueRaw()
                                                    // A chip is selected when its type equals the
                                                    // collected size. For example, if currentSize is
                                                    // "medium", the boardSize entry whose type is
                                                    // "medium" gets white text on the blue background,
                                                    // and every other chip is black on transparent.
                                                    Text(
                                                        text = value,
                                                        color = if (isSelected) Color.White else Color.Black,
                                                        fontSize = 15.sp,
                                                        fontWeight = FontWeight.Normal,
                                                        modifier = Modifier
                                                            .padding(horizontal = 3.dp, vertical = 3.dp)
                                                            .clip(RoundedCornerShape(15.dp))
                                                            .background(
                                                                if (isSelected) Color(android.graphics.Color.parseColor("#1EA4E4")) else Color.Transparent
                                                            )
                                                            .border(
                                                                1.dp,
                                                                Color.Black.copy(alpha = 0.2f),
                                                                RoundedCornerShape(15.dp)
                                                            )
                                                            .clickable {
                                                                // Stores the size, then restarts, closes the dialog
                                                                // and unpauses the game.
                                                                settingData.onClickValue(currentValue.type)
                                                            }
                                                            .padding(horizontal = 20.dp, vertical = 8.dp)
                                                    )
                                                }
                                            }
                                        })
                                    })
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
