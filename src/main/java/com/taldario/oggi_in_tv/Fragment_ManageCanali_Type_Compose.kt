/*
 * Shows a horizontal strip of channel-type buttons whose items are loaded from the server. The
 * outer composable fetches the list once, on a background dispatcher, and stores it in remembered
 * state. It then selects the first item by writing its rif into the shared rif state and invokes
 * callback. Each button highlights itself when its row's rif matches that shared state. On touch
 * release a button writes its own rif there and invokes rifChanged, so callback serves the initial
 * selection and rifChanged serves user taps.
 */
package com.taldario.oggi_in_tv

import android.content.Context
import android.view.MotionEvent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.taldario.common.AppCommon
import com.taldario.common.ComposeThemeColor
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun Fragment_ManageCanali_Type_Compose(theme: Int,rif: MutableState<String>,callback: () -> Unit,rifChanged: () -> Unit){
    val context = LocalContext.current
    val data = remember { mutableStateOf<List<ChannelManagerItems>>(emptyList()) }

    // The request runs on Dispatchers.IO. Any exception, including a body that cannot be read as a
    // list, yields null, so the caller leaves data as it was.
    suspend fun getData(context: Context): List<ChannelManagerItems>? = withContext(Dispatchers.IO) {
        try {
            val ktorHttpClient: HttpClient = AppCommon.Shared.get(context)
            val response: HttpResponse = ktorHttpClient.get("${_ApiHttpMethods.getServer()}v2/channels/manageItems")
            response.body<List<ChannelManagerItems>>()
        }catch (ex: Exception){
            ex.localizedMessage
           null
        }
    }

    // Keyed on Unit, so the fetch runs once per entry into composition and not on recomposition.
    // An empty list still replaces data but selects nothing and skips callback.
    LaunchedEffect(Unit) {
        getData(context)?.let { value->
            data.value = value
            value.firstOrNull()?.let {
                rif.value = it.rif
                callback()
            }
        }
    }

    LazyRow(
        modifier = Modifier.background(
            ComposeThemeColor.Shared.color(theme,"actionBar")
        ).fillMaxWidth().height(50.dp)
    ) {
        // Items are built from the list size, and each index is read back with getOrNull, so an
        // index missing from the current list produces no button.
        items(data.value.size){ index->
            data.value.getOrNull(index)?.let {
                Fragment_ManageCanali_Type_Compose_Button(row = it,rif = rif,callback=rifChanged)
            }
        }
    }
}


@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Fragment_ManageCanali_Type_Compose_Button(row: ChannelManagerItems,rif: MutableState<String>,callback: () -> Unit){
    val isPressedValue = remember { mutableStateOf(false) }
    // While pressed the button scales down to 0.95 over 300 ms, then springs back to 1 on release
    // or cancel.
    val animationValue by animateFloatAsState(
        targetValue = if (isPressedValue.value) 0.95f else 1f,
        animationSpec = tween(300, easing = LinearOutSlowInEasing)
    )

    val animationAlpha by animateFloatAsState(
        targetValue = if (isPressedValue.value) 0.8f else 1f, // Change alpha based on press state
        animationSpec = tween(300, easing = LinearOutSlowInEasing)
    )

    // A row counts as selected when its rif equals rif.value, giving a white background with black
    // text; otherwise the background is transparent and the text white, fading over 600 ms.
    // Because rif is shared, selecting one button also fades out the one selected before.
    val animatePauseValue by animateColorAsState(
        targetValue = if (row.rif == rif.value) Color.White else Color.Transparent,
        animationSpec = tween(600, easing = LinearOutSlowInEasing)
    )

    val animatePauseForegroundValue by animateColorAsState(
        targetValue = if (row.rif == rif.value) Color.Black else Color.White,
        animationSpec = tween(600, easing = LinearOutSlowInEasing)
    )

    Box(
        modifier = Modifier
            .padding(5.dp, 5.dp)
            .graphicsLayer {
                scaleX = animationValue
                scaleY = animationValue
                alpha = animationAlpha // Apply the alpha animation
            }
            .clip(RoundedCornerShape(7.dp))
            .background(animatePauseValue)
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.5f), shape = RoundedCornerShape(7.dp))
            .padding(vertical = 0.dp, horizontal = 20.dp)
            .fillMaxHeight()
            .pointerInteropFilter {
                // Returning true for ACTION_DOWN claims the gesture, so the later UP or CANCEL
                // reaches this handler; other actions return false. Selection happens only on UP,
                // while CANCEL just restores the unpressed look.
                when(it.action){
                    MotionEvent.ACTION_DOWN->{
                        isPressedValue.value = true
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        isPressedValue.value = false
                        // rif is written before the callback runs, so the callback reads the newly
                        // chosen value.
                        rif.value = row.rif
                        callback.invoke()
                        true
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        isPressedValue.value = false
                        true
                    }
                    else -> false
                }
            },


        contentAlignment = Alignment.Center
    ) {
        Text(text = row.title,
            color = animatePauseForegroundValue
        )
    }
}
