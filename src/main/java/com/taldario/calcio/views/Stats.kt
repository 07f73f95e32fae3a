/*
 * Renders a team statistics list in Compose: a lazy column with a section title, a header row of
 * the two team names, one row per stats record followed by a faint divider, and a trailing spacer.
 * Both row helpers emit bare Text children, so their placement comes from the caller's Row and its
 * SpaceBetween arrangement.
 */
package com.taldario.calcio.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.taldario.calcio.common.SectionTitle
import com.taldario.calcio.structs.DataStruct
import com.taldario.common.ComposeThemeColor

@Composable
fun Stats(theme: Int , detail: DataStruct){
    // When statsInfo is null nothing is emitted at all, not even the section title.
    detail.statsInfo?.let { stats ->
        LazyColumn(){

            item {
                SectionTitle(theme = theme, title = "Statistiche")
            }
            item {
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically){

                    // A teams list with only one entry leaves teamName2 empty, so the header still
                    // lays out with a blank right side.
                    val teamName1 = detail.teams.getOrNull(0) ?: ""
                    val teamName2 = detail.teams.getOrNull(1) ?: ""

                    StatsRowTitle(theme = theme, key = "", value1 = teamName1, value2 = teamName2)
                }
            }

            // One lazy item per index; an index whose getOrNull lookup yields no record renders
            // nothing for that slot.
            items(stats.count()) {
                stats.getOrNull(it)?.let { record ->
                    Column(modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top, ){

                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(15.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically){
                            // Within the SpaceBetween row, value1 sits at the left edge, value2 at
                            // the right edge, and key between them.
                            StatsRow(theme, record.key, record.value1, record.value2)
                        }
                        /**
                         * The divider reuses the theme's title color at 10% alpha.
                         */
                        Divider(color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.1f))
                    }
                }
            }

            item {
                // Adds 150 dp of empty space after the last record so the list can scroll past it.
                Spacer(modifier = Modifier.height(150.dp))
            }

        }
    }
}

/**
 * Values use 17 sp semibold text and the label 15 sp normal, so the numbers stand out against
 * their label.
 */
@Composable
fun StatsRow(theme: Int, key : String, value1: String ,  value2: String){
    Text(text = value1, color = ComposeThemeColor.Shared.color(theme, "title"),  fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
    Text(text = key, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 15.sp, fontWeight = FontWeight.Normal)
    Text(text = value2, color = ComposeThemeColor.Shared.color(theme, "title"), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Emits only value1 and value2, both dimmed to 40% alpha, so the team header reads lighter than
 * the data rows.
 */
@Composable
fun StatsRowTitle(theme: Int, key : String, value1: String ,  value2: String){
    Text(text = value1, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.4f),  fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    Text(text = value2, color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.4f), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
}
