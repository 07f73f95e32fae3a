package com.taldario.calcio.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.taldario.calcio.common.SectionTitle
import com.taldario.calcio.structs.DataStruct
import com.taldario.calcio.structs.TeamsFormationStruct
import com.taldario.common.ComposeThemeColor

/**
 * Builds four list items in order: the section title, the formation header, the pitch and a 100dp
 * bottom spacer.
 */
@Composable
fun Formazioni(theme: Int, detail: DataStruct) {

    LazyColumn {

        item {
            SectionTitle(theme = theme, title = "Formazioni")
        }
            // FORMAZIONI
            item {
                Row(Modifier.fillMaxWidth().widthIn(0.dp, 400.dp).padding(10.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top){
                    // A null teamsFormationType leaves the header row empty. Only indexes 0 and 1
                    // get a player icon; any further entry shows its text start-aligned with no
                    // icon.
                    detail.teamsFormationType?.forEachIndexed { i, formazione ->

                        Row(horizontalArrangement = Arrangement.Start){
                            // The first team's icon goes before its texts and the second team's
                            // icon goes after them, so the two halves of the header mirror each
                            // other.
                            if (i == 0) { AsyncImage(model = if (i==0) "https://cdn.example/v1/app/s3/app-database/public/images/player_blue.png/get/100x100.png" else "https://cdn.example/v1/app/s3/app-database/public/images/player_red.png/get/100x100.png", null, contentScale = ContentScale.Crop, modifier = Modifier.size(30.dp)); Spacer(modifier = Modifier.width(15.dp)) }
                            Column(verticalArrangement = Arrangement.Top){
                                // getOrNull shows an empty name when teams has fewer entries than
                                // teamsFormationType.
                                Text(detail.teams.getOrNull(i) ?: "", fontSize = 14.sp, color = ComposeThemeColor.Shared.color(theme,"title").copy(alpha = 0.5f), textAlign = if (i == 1) TextAlign.End else TextAlign.Start, modifier = Modifier.width(100.dp))
                                Text(formazione, fontSize = 15.sp, color = ComposeThemeColor.Shared.color(theme,"title"), textAlign = if (i == 1) TextAlign.End else TextAlign.Start, modifier = Modifier.width(100.dp), fontWeight = FontWeight.SemiBold)
                            }
                            if (i == 1) { Spacer(modifier = Modifier.width(15.dp)); AsyncImage(model = if (i==0) "https://cdn.example/v1/app/s3/app-database/public/images/player_blue.png/get/100x100.png" else "https://cdn.example/v1/app/s3/app-database/public/images/player_red.png/get/100x100.png", null, contentScale = ContentScale.Crop, modifier = Modifier.size(30.dp)) }


                        }


                    }
                }

            }
            // The 850dp height is fixed because the penalty-area offsets below are measured from
            // its centre.
            item {

                // TEAM
                Box(Modifier.fillMaxSize().widthIn(0.dp, 400.dp).height(850.dp).padding(10.dp).background(Color.Gray.copy(0.1f)).border(width = 1.dp, color = Color.Gray.copy(0.5f)), contentAlignment = Alignment.Center){

                    // TEAM1
                    Column(modifier = Modifier.fillMaxSize(),verticalArrangement = Arrangement.Top) {

                        // If the first team is missing, nothing is drawn here and the second
                        // team's column starts at the top of the pitch.
                        detail.teamsFormation?.getOrNull(0)?.let { team ->

                            Column(modifier = Modifier.fillMaxHeight(0.5f), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
                                FormazioniSingle(theme, 0, team)
                            }

                        }
                        // TEAM2
                        detail.teamsFormation?.getOrNull(1)?.let { team ->

                            Column(modifier = Modifier.fillMaxHeight(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
                                // Reversing the list also mirrors the left-to-right order of
                                // players within each row, because FormazioniSingle lays out each
                                // row in list order.
                                FormazioniSingle(theme, 1, team.reversed())
                            }
                        }



                    }
                    // Centre circle, centre spot and halfway line
                    Box(modifier = Modifier.border(1.dp, Color.Gray.copy(0.3f), shape = CircleShape).width(100.dp).height(100.dp))
                    // These boxes are drawn after the team columns in the same centred Box, so
                    // they appear on top of the players.
                    Box(modifier = Modifier.clip(CircleShape).background(Color.Gray.copy(0.3f)).width(10.dp).height(10.dp))
                    Box(modifier = Modifier.background(Color.Gray.copy(0.3f)).fillMaxWidth().height(1.dp))

                    // Penalty areas
                    Box(modifier = Modifier.offset(y = (-370).dp).border(width = 1.dp, color = Color.Gray.copy(0.3f)).width(150.dp).height(80.dp))
                    Box(modifier = Modifier.offset(y = 370.dp).border(width = 1.dp, color = Color.Gray.copy(0.3f)).width(150.dp).height(80.dp))



                }

            }

        item {
            Spacer(modifier = Modifier.height(100.dp))
        }

    }
}

/**
 * Draws one row for each line index of one team, placing each player whose line matches that
 * index. The block value selects the row order and the icon colour.
 */
@Composable
fun FormazioniSingle(theme:Int, block:Int, teamBlock:List<TeamsFormationStruct>) {

    // This early return is required because first() below would throw on an empty list.
    if(teamBlock.isEmpty()) {return}
    // Line indexes from 0 to the highest line, bottom-up for the second team
    val totLine = remember {
        teamBlock.sortedBy { it.line }.first().line
        (0..teamBlock.sortedByDescending { it.line }.first().line).toMutableList().let {
            if (block == 1) { it.reversed() } else {it}
        }
    }

    // Each pass scans the whole team list, so the work grows with lines times players. A duplicate
    // line value simply places several players in the same row.
    totLine.forEach { TR ->

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
            teamBlock.forEach { team ->
                // Linea di partenza team oppure avversari
                if (TR == team.line) {
                    // A fixed 70x80dp cell keeps the rows evenly spaced whatever the name length.
                    Column(modifier = Modifier.width(70.dp).height(80.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally) {

                        Box(contentAlignment = Alignment.Center) {
                            AsyncImage(model = if (block==0) "https://cdn.example/v1/app/s3/app-database/public/images/player_blue.png/get/100x100.png" else "https://cdn.example/v1/app/s3/app-database/public/images/player_red.png/get/100x100.png", null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.size(50.dp)
                            )
                            // The shirt number is centred over the 50dp icon inside the Box.
                            Text(
                                team.number,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                fontSize = 13.sp,
                                maxLines = 1,
                                modifier = Modifier
                                    .fillMaxWidth(),
                            )
                        }
                        // maxLines = 1 keeps long names from changing the 80dp cell layout.
                        Text(
                            team.name,
                            color = ComposeThemeColor.Shared.color(theme,"title"),
                            textAlign = TextAlign.Center,
                            fontSize = 13.sp,
                            maxLines = 1,
                            modifier = Modifier
                                .fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }
}
