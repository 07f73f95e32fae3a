/*
 * Shows every channel from FragmentCanaliV2Api as a toggleable card so the user can pick starred
 * channels. Each tap updates an in-memory title list, and the de-duplicated result is both stored
 * under "preferiti_channels" as a comma-joined string and assigned to stored_Starred. onCreate
 * picks the dark style from the app configuration before setting content, so AppCompatTheme sees
 * it. The list composable loads channels and current favourites once and shows a spinner until
 * channel data arrives. Closing the screen finishes the activity.
 */
package com.taldario.oggi_in_tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.common.ComposeThemeColor

class StarredChannelsManager : ComponentActivity() {
    @Composable
    fun StarredChannelsManagerComposeView(theme: Int, onClose: () -> Unit) {
        val context = LocalContext.current
        // Starts as a default container and is replaced only after loading succeeds, so the
        // spinner below stays visible until then.
        val dataChannels = remember{ mutableStateOf(FragmentCanaliV2Container()) }
        // Starts holding a single empty string rather than being empty; the effect below clears it
        // before adding the stored favourites.
        val starredChannels = remember{ mutableStateListOf("") }

        // Keyed on Unit, so it runs once while this composable stays in the composition. If
        // getHomeChannels yields null it returns early, leaving both states untouched and the
        // spinner showing.
        LaunchedEffect(Unit) {
            val fragmentCanaliModel = FragmentCanaliV2Api.Shared.getHomeChannels(context) ?: return@LaunchedEffect
            val preferitiChannels = FragmentCanaliV2Api.Shared.getHomePreferitiChannels(context)
            // Clearing first makes the list mirror the stored favourites exactly instead of
            // appending to the initial entry.
            starredChannels.clear()
            starredChannels.addAll(preferitiChannels)
            // Assigned after the starred list is filled, so when the cards first compose, each
            // reads its final isStarred value into its remembered toggle.
            dataChannels.value = fragmentCanaliModel
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {  },
                    navigationIcon = {
                        IconButton(onClick = { onClose() }) {
                        }
                    })
            },
        ) {
            Column(
                modifier = Modifier
                    .padding(it)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    contentAlignment = Alignment.TopCenter
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().background(ComposeThemeColor.Shared.color(theme, "bg")),
                        contentPadding = PaddingValues(5.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Titles serve as item keys, so they must be unique within data.
                        // LazyColumn rejects duplicate keys.
                        items(
                            count = dataChannels.value.data.size,
                            key = { i -> dataChannels.value.data[i].title }
                        ) { i ->
                            dataChannels.value.data.getOrNull(i)?.also {
                                // isStarred only seeds the card's own remembered toggle; later
                                // changes to starredChannels do not reset a card that is already
                                // composed.
                                StarredChannelsManagerComposeViewCard(
                                    row = it,
                                    isStarred = starredChannels.contains(it.title),
                                    theme = theme,
                                    onSwap = { title, swap ->
                                        if (swap) starredChannels.add(title) else starredChannels.remove(title)
                                        starredChannels.distinct().also { ss ->
                                            FragmentCanaliV2Api.Shared.store(context, "preferiti_channels", ss.joinToString(","))
                                            // Receives the same de-duplicated list that was just
                                            // written to storage.
                                            FragmentCanaliV2Api.Shared.stored_Starred = ss
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // Drawn over the empty list 100dp from the top, and only while no channel data
                    // has loaded.
                    if (dataChannels.value.data.isEmpty()) {
                        Box(modifier = Modifier
                            .fillMaxWidth()
                            .offset(y = 100.dp), contentAlignment = Alignment.TopCenter) {
                            CircularProgressIndicator(color = ComposeThemeColor.Shared.color(theme, "title"))
                        }
                    }
                }
                // Placed under the weighted Box, which takes all remaining height, so the ad keeps
                // its own size at the bottom.
                AdViewComposable(theme = theme)
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun StarredChannelsManagerComposeViewCard(row: FragmentCanaliV2Item, isStarred: Boolean, theme: Int, onSwap: (String, Boolean)  -> Unit) {
        // Not keyed on isStarred, so after the first composition the card's highlight follows only
        // its own clicks.
        val enabledCard = remember{ mutableStateOf(isStarred) }
        val painter = rememberVectorPainter(Icons.Rounded.Favorite)
        val painterAdd = rememberVectorPainter(Icons.Rounded.AddCircle)

        //Animation
        val animate = (if (enabledCard.value) 1 else 0).toFloat()
        // Fades the heart icon fully in or out over 500ms as the toggle changes.
        val alpha by animateFloatAsState(
            targetValue = animate ,
            animationSpec = tween(500, easing = LinearOutSlowInEasing) )

        // The heart grows to 30dp when starred. The add icon below shrinks to 0 in 100ms, so the
        // two swap in the same 50dp slot with the add icon leaving quickly.
        val size by animateFloatAsState(
            targetValue = (if (enabledCard.value) 30 else 0).toFloat(),
            animationSpec = tween(500, easing = LinearOutSlowInEasing) )

        val sizeAdd by animateFloatAsState(
            targetValue = (if (!enabledCard.value) 30 else 0).toFloat(),
            animationSpec = tween(100, easing = LinearOutSlowInEasing) )

        val colorHighlight = ComposeThemeColor.Shared.color(theme, "highlightColor")
        // Moves to the highlight colour in 400ms when starred and back to bgContent more slowly,
        // in 600ms.
        val colorSelected by animateColorAsState(targetValue = if (enabledCard.value) colorHighlight else ComposeThemeColor.Shared.color(theme, "bgContent"),
            animationSpec = if (enabledCard.value) tween(400, easing = LinearOutSlowInEasing) else tween(600, easing = LinearOutSlowInEasing))

        // Text turns white on the highlighted background and uses the theme's title colour
        // otherwise.
        val colorUn = if (enabledCard.value) Color.White else ComposeThemeColor.Shared.color(theme, "title")

        // The local state flips before onSwap is called, so onSwap receives the new value: true
        // means the title was just starred.
        Card(
            onClick = {
                enabledCard.value = !enabledCard.value
                onSwap(row.title, enabledCard.value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            shape = RoundedCornerShape(5.dp),
            backgroundColor = colorSelected,
            elevation = 3.dp,
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row (
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Stacks both icons centred in a fixed 50dp box, so the row layout does not
                    // shift while their sizes animate.
                    Box(modifier = Modifier
                        .padding(10.dp)
                        .size(50.dp), contentAlignment = Alignment.Center) {
                        Icon(
                            painter = painter,
                            contentDescription = "Starred",
                            modifier = Modifier.size(size.dp).alpha(alpha),
                            tint = Color(android.graphics.Color.parseColor("#FFFFFF"))
                        )
                        Icon(
                            painter = painterAdd,
                            contentDescription = "Starred",
                            modifier = Modifier.size(sizeAdd.dp),
                            tint = colorHighlight
                        )
                    }
                    // Removes the "(DTT)" marker and surrounding spaces for display, e.g. "Rai 1
                    // (DTT)" becomes "Rai 1". The stored key stays the full title.
                    Text(
                        modifier = Modifier.padding(15.dp),
                        text = row.title.replace("(DTT)", "").trim(),
                        color = colorUn,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Channel number sits on the right at half opacity and shares the title's colour.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 7.dp)
                        .alpha(0.5F),
                    text = row.number,
                    color = colorUn,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The dark style must be applied before setContent so AppCompatTheme builds its colours
        // from it.
        if ((application as SubApp).currentConfiguration.tema == 1) {
            this.theme.applyStyle(R.style.AppThemeDark, true)
        }

        setContent {
            AppCompatTheme {
                // Passes the same tema value used above. onClose ends the activity.
                StarredChannelsManagerComposeView(theme = (application as SubApp).currentConfiguration.tema) {
                    finish()
                }
            }
        }
    }
}
