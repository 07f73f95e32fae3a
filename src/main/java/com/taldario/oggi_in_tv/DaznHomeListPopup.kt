/*
 * Shows a modal list of category names as toggle rows, with a round Done button over the list's
 * bottom-end corner. Tapping a row adds or removes that name, lowercased, as a key in the caller's
 * currentCategory map. The map is replaced, not edited in place, so the state sees the change and
 * the check marks redraw. Only a key's presence marks it selected; stored values are always true.
 * Closing the dialog only sets show to false, because each tap has already updated the selection.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.util.Locale

@Composable
fun DaznHomeListPopup(show : MutableState<Boolean>, category : List<String>, currentCategory: MutableState<Map<String, Boolean>>) {
    
    // Dismissing by back press or an outside tap only clears show and keeps any toggles already
    // made, so there is no cancel path.
    Dialog(onDismissRequest = {
        show.value = false
    }) {
        // BottomEnd alignment puts the Done button over the bottom-right corner of the list
        // surface.
        Box (
            contentAlignment = Alignment.BottomEnd
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
            ) {
                LazyColumn() {
                    // Rows are built by index over category.size, and getOrNull skips an index
                    // that is out of range instead of throwing.
                    items(category.size) {
                        category.getOrNull(it)?.let { text ->
                            Row(
                                modifier = Modifier
                                    .clickable {
                                        // toMutableMap makes a new copy, so the map held in state
                                        // is untouched until the new instance is assigned below.
                                        val mCurrentCategory = currentCategory.value.toMutableMap()
                                        // The default-locale lowercase form is the key, so entries
                                        // such as "Calcio" and "calcio" share one key and toggle
                                        // together.
                                        val textLowerCase = text.lowercase(Locale.getDefault())
                                        // The toggle works like this: from {calcio=true}, tapping
                                        // "Calcio" gives {}, and tapping "Tennis" gives
                                        // {calcio=true, tennis=true}.
                                        if (mCurrentCategory.containsKey(textLowerCase))
                                            mCurrentCategory.remove(textLowerCase)
                                        else
                                            mCurrentCategory[textLowerCase] = true
                                        currentCategory.value = mCurrentCategory
                                    }
                                    .padding(10.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier
                                        .size(30.dp)
                                        .border(1.dp, Color.Black, CircleShape)
                                ) {
                                    // This lowercases the same way as the click handler, so the
                                    // check mark matches the key that the row toggles.
                                    if (currentCategory.value.containsKey(text.lowercase(Locale.getDefault())))
                                        Icon(
                                            imageVector = Icons.Rounded.Check,
                                            contentDescription = "Checked",
                                            modifier = Modifier.size(20.dp),
                                            tint = Color.Black
                                        )
                                }
                                Text(
                                    text = text,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(10.dp)
                                )
                            }
                        }
                    }
                }
            }
            // Clipping comes before background, so the colour fills a circle, and the offset moves
            // the button 5dp up and left from the corner.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .offset(-5.dp, -5.dp)
                    .clip(CircleShape)
                    .background(Color(android.graphics.Color.parseColor("#3BB8FF")))
                    .size(50.dp)
                    .clickable {
                        // The button only closes the dialog, since the selection has already
                        // changed on each row tap.
                        show.value = false
                    }
            ) {
                Icon(
                    imageVector = Icons.Outlined.Done,
                    contentDescription = "Done",
                    tint = Color.White
                )
            }
        }
    }

}
