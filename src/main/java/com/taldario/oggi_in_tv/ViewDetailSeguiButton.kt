/*
 * Shows a follow toggle for the item that the shared index `current` selects in `list`. When the
 * index changes, a keyed effect asks `CustomPersonalizedPageApi` whether the user follows the
 * item. A tap sends `Like` or `UnLike`, depending on the shown status. The `loading` and `status`
 * states drive a gray placeholder, two cross-animated icons and the label. Responses are applied
 * only if the same index is still selected, so a late reply cannot change the button for another
 * item.
 */
package com.taldario.oggi_in_tv

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.fade
import com.google.accompanist.placeholder.placeholder
import com.taldario.common.Utility
import com.taldario.oggi_in_tv.structs.DetailDataList

import kotlinx.coroutines.launch

/**
 * Reads `current.value` and writes nothing to it, so the caller owns the selection; `list` is only
 * read.
 */
@Composable
fun ViewDetailSeguiButton(current: MutableState<Int>, list: DetailDataList?){
    
    // Returns before any state is created, so nothing is drawn while no item is selected (-1) or
    // the list is absent.
    if (current.value == -1) {return}
    if (list == null) {return}
    val context = LocalContext.current
    // Not keyed on the index, so it outlives item changes; the effect below sets it back to true
    // for each new item.
    val loading = remember{ mutableStateOf(true)}
    // Also shared across items: until a new `isFollowed` reply arrives, it still holds the
    // previous item's value.
    val status = remember{mutableStateOf(false)}
    // Tied to this composition, so pending like or unlike requests are cancelled when the button
    // leaves the screen.
    val loop = rememberCoroutineScope()
    // The lookup is rebuilt only when the index changes, and reading `data.value` gives the
    // element at that index.
    val data = remember(current.value) {
        derivedStateOf {
            list.data[current.value]
        }
    }
    val userID = Utility.getUserId(context)
    // Load icons
    val starPainter = rememberVectorPainter(Icons.Rounded.Favorite)
    // On follow, the add icon shrinks to 0 dp within 100 ms, while the star takes 500 ms to reach
    // 20 dp and full opacity; on unfollow the same timings run in reverse.
    val addPainter = rememberVectorPainter(Icons.Rounded.AddCircle)
    // Animation for favorite
    val starAlpha = animateFloatAsState(
        targetValue = if (status.value) 1f else 0f,
        animationSpec = tween(500, easing = LinearOutSlowInEasing)
    )
    val starSize = animateFloatAsState(
        targetValue = if (status.value) 20f else 0f,
        animationSpec = tween(500, easing = LinearOutSlowInEasing)
    )
    // Animation for add
    val addSize = animateFloatAsState(
        targetValue = if (status.value) 0f else 20f,
        animationSpec = tween(100, easing = LinearOutSlowInEasing)
    )
    
    // Get the like status
    LaunchedEffect(key1 = Unit, key2 = current.value){
        // `key1` is constant, so only a change of `current.value` restarts this block, which
        // cancels the previous item's check.
        loading.value = true
        val resp = CustomPersonalizedPageApi.Shared.isFollowed(context, userID, data.value._id)
        // On a null reply `loading` stays true, so the placeholder keeps covering the button and
        // `status` keeps its old value.
        if (resp != null){
            loading.value = false
            status.value = resp.isFollowed
        }
    }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(15.dp))
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .clickable(
                    onClick = {
                        loading.value = true
                        val itemIndex = current.value
                        // Check status
                        loop
                            .launch {
                                // The request is chosen from the status shown at tap time: a
                                // followed item is unliked, and any other item is liked.
                                if (status.value) {// Is a liked elem, must dislike it
                                    val resp = CustomPersonalizedPageApi.Shared.UnLike(
                                        context,
                                        userID,
                                        data.value._id
                                    )
                                    // `itemIndex` was captured at tap time; if the user moved to
                                    // another item during the call, the reply is dropped so it
                                    // does not set that item's status.
                                    resp?.takeIf { current.value == itemIndex }?.let {
                                        // Show the unliked state
                                        status.value = false
                                    }
                                } else {
                                    val resp = CustomPersonalizedPageApi.Shared.Like(
                                        context,
                                        userID,
                                        data.value._id
                                    )
                                    // The same guard for the like path, e.g. tap on item 3, switch
                                    // to item 4, then the reply arrives: nothing changes.
                                    resp?.takeIf { current.value == itemIndex }?.let {
                                        status.value = true
                                    }
                                }
                                // Runs whether or not the request returned a response, while the
                                // same item is shown. A failed like or unlike clears the
                                // placeholder and shows the unchanged status again.
                                if (current.value == itemIndex) loading.value = false
                            }
                    }
                )
                .placeholder(
                    visible = loading.value, color = Color.Gray.copy(alpha = 0.1f), highlight = PlaceholderHighlight.fade(
                        highlightColor = Color.Gray.copy(alpha = 0.2f))
                )
                .background(Color(android.graphics.Color.parseColor("#3E4355")))
                .padding(horizontal = 7.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Both icons share one fixed 20 dp box and are centred on top of each other, so the
            // sizes animating in opposite directions make them swap in place.
            Box(
                modifier = Modifier.size(20.dp),
                contentAlignment = Alignment.Center
            ) {
                // Show the star when followed
                Icon(
                    painter = starPainter,
                    contentDescription = "Starred",
                    modifier = Modifier
                        .size(starSize.value.dp)
                        .alpha(starAlpha.value),
                    tint = Color(android.graphics.Color.parseColor("#FFFFFF"))
                )
                Icon(
                    painter = addPainter,
                    contentDescription = "Starred",
                    modifier = Modifier
                        .size(addSize.value.dp),
                    tint = Color(android.graphics.Color.parseColor("#FFFFFF"))
                )
            }
            Spacer(modifier = Modifier.width(10.dp))
            // The label follows `status` at once, without waiting for the icon animations.
            Text(text = if (status.value == false)  "Segui" else "Non seguire", color = Color.White, fontSize = 15.sp)
        }
    }
}
