/*
 * Draws one row of a classification list with Compose, using a ClassificationRows entry and
 * choosing its layout from string fields on that entry. If view is "title", the row is a section
 * header. Otherwise the type field picks a rider layout ("piloti") or a team layout ("team"), and
 * any other type draws nothing. Every color is looked up by key through ComposeThemeColor.Shared
 * for the given theme, so the same call adapts to each theme value. Each data row ends with a
 * faint 1dp divider, so cells stacked in a list appear as separated rows.
 */
package com.taldario.sport.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.taldario.common.ComposeThemeColor
import com.taldario.data_viewer.structs.getImage
import com.taldario.sport.structs.ClassificationRows

/**
 * Holds no state of its own: everything shown is read from block, and theme is passed straight to
 * each color lookup.
 */
@Composable
fun ListCellClassification(theme:Int, block: ClassificationRows){
    // The view check comes before the type check. A block whose view is "title" shows only its
    // title as a header, and its type, rank, logo and points are ignored.
    if(block.view == "title"){
        Column(
            modifier = Modifier
                .background(ComposeThemeColor.Shared.color(theme, "sectionHeaderTitle"))
                .fillMaxWidth()
                .padding(10.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // The header text is fixed white rather than a theme color, on the theme's
            // "sectionHeaderTitle" background. Its 15dp padding adds to the column's own 10dp.
            Text(
                block.title,
                modifier = Modifier.padding(15.dp),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp
            )
        }
    } else {
        // The two type checks are separate ifs on exact strings. One value cannot equal both, so
        // at most one layout is drawn, and a type matching neither (including different casing)
        // leaves the cell empty.
        if(block.type == "piloti") {
            Column(
                modifier = Modifier
                    .background(ComposeThemeColor.Shared.color(theme, "bgContent"))
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row (modifier = Modifier
                    .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A fixed 25dp width for the rank keeps the logo and name at the same
                    // horizontal position on every row, so they line up down the list.
                    Text(
                        block.rank,
                        modifier = Modifier
                            .width(25.dp),
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    // The logo comes from getImage with the given size and format arguments.
                    // ContentScale.Fit scales it into the 25x25dp box while keeping its aspect
                    // ratio, and a null contentDescription marks it as decorative for
                    // accessibility.
                    AsyncImage(
                        model = block.countryLogo.getImage("300x0", "png"),
                        modifier = Modifier
                            .width(25.dp)
                            .height(25.dp),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    // SpaceBetween places the name at the start and pushes the team/points column
                    // to the end edge of the remaining width.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            block.title,
                            color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.9f),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 15.sp
                        )
                        Spacer(modifier = Modifier.width(20.dp))
                        Column(
                            horizontalAlignment = Alignment.End
                        ) {
                            // The team name is drawn at half alpha and capped at two lines, so a
                            // long name wraps at most once instead of making the row taller.
                            Text(
                                block.team,
                                color = ComposeThemeColor.Shared.color(theme, "title").copy(alpha = 0.5f),
                                textAlign = TextAlign.End,
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 15.sp,
                                maxLines = 2
                            )
                            Spacer(modifier = Modifier.height(7.dp))
                            // The label is a literal prefix plus block.points. Its 100dp minimum
                            // width keeps the right column at least that wide, so short values
                            // take the same space and still align to the end.
                            Text(
                                "Punti: ${block.points}",
                                color = ComposeThemeColor.Shared.color(theme, "title"),
                                textAlign = TextAlign.End,
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 15.sp,
                                modifier = Modifier.defaultMinSize(minWidth = 100.dp)
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
                // A 1dp box filled with the title color at 10% alpha serves as the divider under
                // the row content.
                Box(
                    modifier = Modifier
                        .background(
                            ComposeThemeColor.Shared.color(
                                theme,
                                "title"
                            ).copy(alpha = 0.1f)
                        )
                        .fillMaxWidth()
                        .height(1.dp)
                )
            }
        }

        // Team rows reuse the rank and logo part of the rider layout. They stack the name above
        // the points at the start instead of placing a right-hand column.
        if(block.type == "team") {
            Column(
                modifier = Modifier
                    .background(ComposeThemeColor.Shared.color(theme, "bgContent"))
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row (modifier = Modifier
                    .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        block.rank,
                        modifier = Modifier
                            .width(25.dp),
                        color = ComposeThemeColor.Shared.color(theme, "title"),
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 18.sp
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AsyncImage(
                        model = block.countryLogo.getImage("300x0", "png"),
                        modifier = Modifier
                            .width(25.dp)
                            .height(25.dp),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text(
                                block.title,
                                color = ComposeThemeColor.Shared.color(theme, "title")
                                    .copy(alpha = 0.9f),
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 15.sp
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            // Points are faded to 0.5 alpha here, while the rider layout fades the
                            // team name and shows points at full strength.
                            Text(
                                "Punti: ${block.points}",
                                color = ComposeThemeColor.Shared.color(theme, "title")
                                    .copy(alpha = 0.5f),
                                fontWeight = FontWeight.SemiBold,
                                fontSize = 15.sp,
                            )
                        }
                    }
                }
                // The gap before the divider is 15dp here, compared with 10dp in the rider layout.
                Spacer(modifier = Modifier.height(15.dp))
                Box(
                    modifier = Modifier
                        .background(
                            ComposeThemeColor.Shared.color(
                                theme,
                                "title"
                            ).copy(alpha = 0.1f)
                        )
                        .fillMaxWidth()
                        .height(1.dp)
                )
            }
        }
    }
}
