/*
 * Renders a match detail screen as one lazy list with two optional sections: key/value rows from
 * basicInfo, then a timeline built from events. Information emits both sections, and
 * TeamInfoHeader is called from inside any event whose view is "header" to show the first two team
 * names. The theme integer is passed down to every ComposeThemeColor lookup, so all text and
 * divider colours follow it. Each section is skipped when its list is null, and its title is shown
 * only when that list is non-empty.
 */
package com.taldario.calcio.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldario.calcio.common.EventHeader
import com.taldario.calcio.common.SectionTitle
import com.taldario.calcio.structs.DataStruct
import com.taldario.common.ComposeThemeColor

@Composable
fun Information(theme: Int, detail: DataStruct) {

    LazyColumn {
        // A null basicInfo skips the whole section. An empty list emits neither the title nor any
        // rows, because items(0) adds nothing.
        detail.basicInfo?.let { basicInfo ->
            if(basicInfo.isNotEmpty()){
                item {
                    SectionTitle(theme, "Informazioni di base")
                }
            }
            // Rows are keyed by index into the list captured above. getOrNull means an index that
            // is out of range renders an empty item instead of throwing.
            items(basicInfo.size) { i ->
                basicInfo.getOrNull(i)?.let { info ->
                    Column(verticalArrangement = Arrangement.Top) {
                        // SpaceBetween pushes the key to the left edge and the value to the right
                        // within the 15dp padding. For example, a key and a value each short
                        // enough to fit end up at opposite sides of the row.
                        Row(
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.SpaceBetween,
                            modifier = Modifier.fillMaxWidth().padding(15.dp)){
                            // The key uses alpha 0.4 and the value alpha 0.7, so the value reads
                            // stronger than its label while both use the theme's "title" colour.
                            Text(
                                text = info.key,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.4f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                text = info.value,
                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.End
                            )
                        }

                        // A divider follows every pair, the last one included, which separates
                        // this section from the events title below it.
                        Divider()
                    }
                }
            }
        }

        // This section uses the same rules as basicInfo: null skips it, and empty gives no title
        // and no rows.
        detail.events?.let { events ->
            if(events.isNotEmpty()){
                item {
                    SectionTitle(theme, "Partita")
                }
            }
            items(events.size) { i ->
                events.getOrNull(i)?.let { event ->
                    Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp).fillMaxWidth(), verticalArrangement = Arrangement.Top) {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(5.dp)) {
                            // A "header" event replaces the icon, time and title layout with a
                            // full-width heading. Every other view value falls to the regular row.
                            if(event.view == "header"){
                                Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
                                    EventHeader(theme, event.title)
                                    // TeamInfoHeader checks detail.events again. It always draws
                                    // here, because this row was taken from that same non-empty
                                    // list.
                                    TeamInfoHeader(theme, detail)
                                }
                            }else{
                                // This fixed 40dp slot and the 40dp time column are mirrored by
                                // the two empty boxes in TeamInfoHeader, so the team labels line
                                // up with the event titles.
                                Box(modifier = Modifier.width(40.dp), contentAlignment = Alignment.Center) {
                                    // The event type picks the icon. Any other type yields a null
                                    // model, which keeps the 40dp slot and its 25dp image area but
                                    // gives AsyncImage nothing to load.
                                    val imageUrl = when(event.type){
                                        "yellow" -> "https://cdn.example/v1/app/s3/app-database/public/images/yellow-card.png/get/30x30.png"
                                        "red" -> "https://cdn.example/v1/app/s3/app-database/public/images/red.png/get/30x30.png"
                                        "goal" -> "https://cdn.example/v1/app/s3/app-database/public/images/soccer-ball.png/get/30x30.png"
                                        "substitution" -> "https://cdn.example/v1/app/s3/app-database/public/images/exchange.png/get/30x30.png"
                                        else -> {null}
                                    }
                                    AsyncImage(
                                        model = imageUrl,
                                        contentDescription = null,
                                        modifier = Modifier.size(25.dp),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                                // The time sits in its own 40dp column with left alignment, so the
                                // titles start at the same x position on every row.
                                Text(
                                    text = event.time,
                                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.7f),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    textAlign = TextAlign.Left,
                                    modifier = Modifier.width(40.dp),
                                )
                                // Only the exact string "away" right-aligns the title block. Any
                                // other team value, blank included, uses the left-aligned branch
                                // below.
                                if(event.team == "away"){
                                    Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
                                        Column(horizontalAlignment = Alignment.End) {
                                            Text(
                                                text = event.title,
                                                color = ComposeThemeColor.color(theme, "title"),
                                                fontSize = 15.sp,
                                                textAlign = TextAlign.Right,
                                            )
                                            // The second line appears only for substitutions whose
                                            // title2 is non-empty, and it is drawn dimmer at alpha
                                            // 0.4. Other event types never show title2.
                                            if(event.type == "substitution" && event.title2 != ""){
                                                Text(
                                                    text = event.title2,
                                                    color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.4f),
                                                    fontSize = 15.sp,
                                                    textAlign = TextAlign.Right,
                                                )
                                            }
                                        }
                                    }
                                }else{
                                    // These are the left-side events. Their layout matches the
                                    // away branch except for alignment and the wrapping Row.
                                    Column(horizontalAlignment = Alignment.Start) {
                                        Text(
                                            text = event.title,
                                            color = ComposeThemeColor.color(theme, "title"),
                                            fontSize = 15.sp
                                        )
                                        if(event.type == "substitution" && event.title2 != ""){
                                            Text(
                                                text = event.title2,
                                                color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.4f),
                                                fontSize = 15.sp
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // Header rows get no divider, so the heading flows straight into the first
                        // event. Every regular event is followed by a faint alpha 0.1 line.
                        if(event.view != "header"){
                            Divider(color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.1f))
                        }
                    }

                }
            }
        }
    }
}

/**
 * Draws the two team labels under a header event. It reads detail directly rather than taking the
 * names as arguments.
 */
@Composable
fun TeamInfoHeader(theme: Int, detail: DataStruct) {
    // The safe call plus == true treats both null and empty events as "draw nothing", including
    // the spacer.
    if(detail.events?.isNotEmpty() == true){
        Spacer(Modifier.height(5.dp))
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(0.dp)){
            // Two empty 40dp boxes reserve the icon and time columns of a normal event row.
            Box(modifier = Modifier.width(40.dp))
            Box(modifier = Modifier.width(40.dp))
            // SpaceBetween places the first team at the left and the second at the right. With
            // only one name, that name sits at the left.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                // getOrNull skips missing entries, so a teams list with fewer than two names shows
                // only those present, and extra names beyond the second are ignored.
                detail.teams.getOrNull(0)?.let { team ->
                    Text(
                        text = team,
                        color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.background(ComposeThemeColor.color(theme, "teamBg").copy(alpha = 0.5f)).border(1.dp, Color.Black.copy(alpha = 0.1f), shape = RoundedCornerShape(10.dp)).padding(10.dp).clip(RoundedCornerShape(10.dp)),
                    )
                }
                // The second team is styled identically to the first, with a half-transparent
                // "teamBg" fill and a faint black 10dp-rounded border.
                detail.teams.getOrNull(1)?.let { team ->
                    Text(
                        text = team,
                        color = ComposeThemeColor.color(theme, "title").copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.background(ComposeThemeColor.color(theme, "teamBg").copy(alpha = 0.5f)).border(1.dp, Color.Black.copy(alpha = 0.1f), shape = RoundedCornerShape(10.dp)).padding(10.dp).clip(RoundedCornerShape(10.dp)),
                    )
                }
            }
        }
    }
}
