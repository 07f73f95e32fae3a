/*
 * Compose building blocks for the football home screen: a square tile for a MatchDataStructHome, a
 * classification row, a match card and a section header bar. Tapping a tile encodes the whole tile
 * struct with ProtoBuf and hands it to MainActivity with a small JSON extras string. Tapping a
 * match card passes only the match's rif string to Detail. All the pieces take colours from
 * ComposeThemeColor.Shared, keyed by the theme Int plus a name such as "bgContent" or "title". The
 * match card draws each team's logo, name and score through Fragment_Calcio_Home_Row_Match_Team,
 * chosen by a string type.
 */
package com.taldario.calcio

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldario.calcio.structs.MatchDataGame
import com.taldario.calcio.structs.MatchDataStructHome
import com.taldario.common.ComposeThemeColor
import com.taldario.oggi_in_tv.MainActivity
import com.taldario.oggi_in_tv.R
import com.taldario.sport.structs.formatTime
import kotlinx.serialization.protobuf.ProtoBuf
import org.json.JSONObject

/**
 * Square tile whose tap opens MainActivity with two extras. "data" is a JSON object holding
 * back="true" and type="calcio". "viewData" holds the ProtoBuf bytes of row. The receiver must
 * decode those bytes with MatchDataStructHome.serializer() for them to be read back.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Fragment_Calcio_Home_Cell(row: MatchDataStructHome, theme: Int) {
    // Read here, during composition, because the onClick lambda runs later outside composition,
    // where CompositionLocals such as LocalContext can't be read.
    val context = LocalContext.current
    // aspectRatio(1f) makes the tile's height equal to the width it is given, so every tile in a
    // grid comes out square.
    Card(
        modifier = Modifier
            .aspectRatio(1f)
            .fillMaxWidth()
            .padding(2.dp),

        onClick = {
            val extras: MutableMap<String, String> = LinkedHashMap()
            extras["back"] = "true"
            extras["type"] = "calcio"

            val dataToPass = ProtoBuf.encodeToByteArray(MatchDataStructHome.serializer(), row)

            val intent = Intent(context, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("data", JSONObject(extras.toMap()).toString())
            bundle.putByteArray("viewData", dataToPass)
            intent.putExtras(bundle)
            context.startActivity(intent)
        },
        backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent"),
        shape = RoundedCornerShape(0.dp),
        elevation = 0.dp
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed 30dp top gap, 35dp logo height and 12dp gap set where the logo and title
            // sit inside the square. maxLines = 2 keeps longer titles from growing past the tile.
            Spacer(modifier = Modifier.height(30.dp))
            // row.image is inserted into the path exactly as given, with no encoding.
            val imageUrl = "https://images.example/v1/oggi-in-tv-football/s3/${row.image}/get/50x0.png"
            // contentDescription is null, so accessibility services skip the logo.
            // ContentScale.Fit keeps the whole image inside the 35dp-high box.
            AsyncImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(35.dp),
                model = imageUrl,

                contentDescription = null, contentScale = ContentScale.Fit)
            Spacer(modifier = Modifier.height(12.dp))
            Text(text = row.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 7.dp),
                color = ComposeThemeColor.Shared.color(theme, "title"),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2
            )
        }
    }
}


/**
 * One classification line. It shows row.value, the team logo and row.title on top, and under them,
 * right-aligned, up to three optional lines: points, note and games played. Each line is dropped
 * when its string field is empty. The card has no click handler.
 */
@Composable
fun Fragment_Calcio_Home_Row_Classification(row: MatchDataGame, theme: Int) {
    Card( modifier = Modifier
        .padding(5.dp)
        .fillMaxWidth(),
        backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent")) {
        // Padding is applied both before and after fillMaxWidth, so the content ends up 20dp in
        // from the card edge on every side.
        Row(modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,

            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = row.value, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(modifier = Modifier.width(25.dp))
                    // The logo address is built from row.title, so the displayed team name must
                    // match the image key for the logo to load. The match card uses the same
                    // pattern.
                    AsyncImage(
                        modifier = Modifier.size(30.dp),
                        model = "https://images.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + row.title + ".logo/get/50x0.png",
                        contentDescription = null, contentScale = ContentScale.Fit)
                    Spacer(modifier = Modifier.width(15.dp))
                    Text(text = row.title, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                }
                Column(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    // An inner column 0.8 wide inside an End-aligned full-width column puts the
                    // stats block in the right-hand 80% of the row.
                    Column(
                        modifier = Modifier.fillMaxWidth(.8f),
                        horizontalAlignment = Alignment.End
                    ) {
                        Spacer(modifier = Modifier.height(7.dp))
                        if (row.points != "") {
                            Text(text = "Punti ${row.points}", color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
                        }
                        if (row.note != "") {
                            Text(text = row.note, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 15.sp, textAlign = TextAlign.End)
                        }
                        if (row.partiteGiocate != "") {
                            // When games are missing, the missing count replaces the games-played
                            // line, with a singular form. For example, 3 gives "* 3 partite di
                            // meno" and 1 gives "* 1 partita di meno". Zero or a negative count
                            // falls through to "Partite giocate: " plus row.partiteGiocate.
                            // Neither appears when partiteGiocate is empty.
                            if (row.partiteGiocateMissing > 0){
                                var missingText = "* ${row.partiteGiocateMissing} partite di meno"
                                if (row.partiteGiocateMissing == 1){
                                    missingText = "* 1 partita di meno"
                                }
                                Text(text = missingText, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.8f), fontSize = 15.sp, textAlign = TextAlign.End, fontStyle = FontStyle.Italic)
                            }else{
                                Text(text = "Partite giocate: " + row.partiteGiocate, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.8f), fontSize = 15.sp, textAlign = TextAlign.End, fontStyle = FontStyle.Italic)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Match card, top to bottom: a corner tab with row.partOf, an optional status note, the channel,
 * the kickoff time and date, two team halves, and a "Dettaglio partita" footer. A tap starts
 * Detail with row.rif under the key "value", and nothing else from row.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Fragment_Calcio_Home_Row_Match(row: MatchDataGame, theme: Int, showScore: Boolean) {
    val context = LocalContext.current
    Card( modifier = Modifier
        .padding(5.dp)
        .fillMaxWidth(),
        onClick = {
            val intent = Intent(context, Detail::class.java)
            val bundle = Bundle()
            bundle.putString("value", row.rif)
            intent.putExtras(bundle)
            context.startActivity(intent)
        },
        backgroundColor = ComposeThemeColor.Shared.color(theme, "bgContent")
        ) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // clip comes before background so the grey fill follows the shape. Rounding only the
        // bottom-end corner makes the label read as a tab hanging from the card's top-left corner.
        Box(
            modifier =
            Modifier
                .clip(RoundedCornerShape(bottomEnd = 12.dp))
                .background( Color(android.graphics.Color.parseColor("#cdcfd5") ))
                .padding(horizontal = 15.dp, vertical = 5.dp),

        ){
            Text(text = row.partOf, color = Color(android.graphics.Color.parseColor("#5f5e6b") ), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 15.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            // The status note and the channel each bring their own 10dp spacer, so hidden lines
            // leave no gap.
            if (row.noteStatus != ""){
                Text(
                    text = row.noteStatus,
                    color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.7f),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                )
            }
            // The channel is shown only when isToday is true, and the long date below only when it
            // is false, so the two never appear together.
            if (row.channel != "" && row.isToday == true){
                Text(
                    text = row.channel,
                    color = ComposeThemeColor.Shared.color(theme, "title"),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                )
            }
            // A time of 0 counts as "no time", which skips both the HH:mm line and the full-date
            // line.
            if (row.time != 0L){
                Text(
                    text = formatTime(row.time, "HH:mm"),
                    color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.8f),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold
                )
                if (row.isToday == false){
                    Text(
                        text = formatTime(row.time, "EEEE dd MMMM yyyy"),
                        color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                        fontSize = 14.sp,
                    )
                }

            }
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(10.dp))
            // The left Row takes half the width. The right Row's fillMaxWidth fills whatever the
            // Row parent has left, so the two teams split the width evenly.
            Row(modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Row(modifier = Modifier
                    .fillMaxWidth(.5f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // game[0] is drawn on the left as logo, then name with the score under it.
                    // result[i] pairs with game[i] by index. getOrNull means a short list renders
                    // nothing for the missing side instead of throwing. Scores appear only when
                    // showScore and row.played are both true. The inner lambda's team shadows the
                    // outer one.
                    row.game.getOrNull(0)?.let { team ->
                        Fragment_Calcio_Home_Row_Match_Team("image", "https://images.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + team + ".logo/get/50x0.png", theme)
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Fragment_Calcio_Home_Row_Match_Team("teamTitle", team, theme)
                            if (showScore == true && row.played == true){
                                row.result.getOrNull(0)?.let { team ->
                                    Fragment_Calcio_Home_Row_Match_Team("score", team.toString(), theme)
                                }
                            }
                        }
                    }
                }
                Row(modifier = Modifier
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically) {
                    // The right side mirrors the left: name and score first, then the logo, so
                    // both logos sit at the card's outer edges.
                    row.game.getOrNull(1)?.let { team ->
                        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Fragment_Calcio_Home_Row_Match_Team("teamTitle", team, theme)
                            if (showScore == true && row.played == true){
                                row.result.getOrNull(1)?.let { team ->
                                    Fragment_Calcio_Home_Row_Match_Team("score", team.toString(), theme)
                                }
                            }
                        }
                        Spacer(modifier = Modifier.width(12.dp))
                        Fragment_Calcio_Home_Row_Match_Team("image", "https://images.example/v1/oggi-in-tv-football/s3/app.oggiintv/football/img/" + team + ".logo/get/50x0.png", theme)
                    }
                }
            }
        }
        // This footer is a child of the outer Column, not the padded inner one, so it uses its own
        // 10dp padding and lines up on the right.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = "Dettaglio partita", color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.8f), fontSize = 13.sp)
            Image(painter = painterResource(id = R.drawable.ic_baseline_arrow_right_24), contentDescription = "", modifier = Modifier.size(25.dp), colorFilter = ColorFilter.tint( color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.8f) ))
        }
    }
    }
}

/**
 * Renders one piece of a team half, selected by type. "image" treats data as an image address in a
 * 40dp box. "teamTitle" is 16sp text at 0.7 alpha. "score" is 25sp semibold text. Any other type
 * string renders nothing.
 */
@Composable
fun Fragment_Calcio_Home_Row_Match_Team(type: String, data: String, theme: Int) {
    if (type == "image"){
        AsyncImage(
            modifier = Modifier.size(40.dp),
            model = data,
            contentDescription = null, contentScale = ContentScale.Fit)
    }
    if (type == "teamTitle"){
        Text(text = data, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.7f), fontSize = 16.sp, fontWeight = FontWeight.Normal)
    }
    if (type == "score"){
        Text(text = data, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 25.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Section header: a fixed 50dp full-width dark bar with the text centred in white at 0.9 alpha. It
 * ignores the theme, unlike the other pieces.
 */
@Composable
fun Fragment_Calcio_Home_Row_Title(text: String) {
    Box( modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .background(Color( android.graphics.Color.parseColor("#454a4d") ) ),
        contentAlignment = Alignment.Center
    ){
        Text(text = text, color = Color.White.copy(alpha = 0.9f), fontSize = 14.sp)
    }
}
