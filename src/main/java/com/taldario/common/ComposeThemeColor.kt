/*
 * Resolves a Compose Color from a role name and a theme number by looking up a hex string in one
 * shared table. Every caller goes through the companion, so all lookups read the same themeMap;
 * color builds the key, falls back to white on a miss and parses the hex with the Android parser.
 */
package com.taldario.common

import androidx.compose.ui.graphics.Color

class ComposeThemeColor {


    companion object Shared {

        /**
         * Keys follow "role/light" or "role/dark"; values must suit parseColor, which takes
         * #RRGGBB or #AARRGGBB, so "#CCffffff" includes alpha. Reassigning this var changes
         * results for every caller.
         */
        var themeMap : Map<String, String> = mapOf(
            "title/light" to "#454545",
            "title/dark" to "#ffffff",
            "subTitle/light" to "#706f6f",
            "subTitle/dark" to "#ffffff",
            "subSubTitle/light" to "#969595",
            "subSubTitle/dark" to "#e7e7e7",
            "bg/light" to "#efefef",
            "bg/dark" to "#3d3d3d",
            "bgContent/light" to "#ffffff",
            "bgContent/dark" to "#202123",
            "highlightColor/light" to "#327699",
            "highlightColor/dark" to "#E05A0C",
            "sectionHeaderTitle/light" to "#203B4B",
            "sectionHeaderTitle/dark" to "#101011",
            "paragraphSectionBg/light" to "#D2D2D2",
            "paragraphSectionBg/dark" to "#21666D",
            "paragraphSectionText/light" to "#292929",
            "paragraphSectionText/dark" to "#ffffff",
            "eventBg/light" to "#244680",
            "eventBg/dark" to "#1B1B1B",
            "teamBg/light" to "#E0E0E0",
            "teamBg/dark" to "#21666D",
            "rowTab/light" to "#20222E",
            "rowTab/dark" to "#0B1B1D",
            "colorPrimary/light" to "#307fb1",
            "colorPrimary/dark" to "#515151",
            "ButtonExtraStroke/light" to "#CCffffff",
            "ButtonExtraStroke/dark" to "#d6d6d7",
            "ButtonExtraNormalBG/light" to "#307fb1",
            "ButtonExtraNormalBG/dark" to "#616162",
            "ButtonExtraNormalPressedBG/light" to "#326a8e",
            "ButtonExtraNormalPressedBG/dark" to "#aaaab3",
            "ButtonExtraNormalText/light" to "#b4c6d1",
            "ButtonExtraNormalText/dark" to "#d6d6d7",
            "ButtonExtraSelectedBG/light" to "#ffffff",
            "ButtonExtraSelectedBG/dark" to "#d7d7d7",
            "ButtonExtraSelectedPressedBG/light" to "#307fb1",
            "ButtonExtraSelectedPressedBG/dark" to "#d6d6d7",
            "ButtonExtraSelectedText/light" to "#454545",
            "ButtonExtraSelectedText/dark" to "#454545",
            "actionBar/light" to "#307fb1",
            "actionBar/dark"  to "#515151"
        )

        fun color(i:Int , rif:String) : Color {
            // Only i == 1 picks dark; any other value picks light, e.g. color(1, "title") reads
            // "title/dark", color(0, "title") reads "title/light".
            val ck = "$rif/${if (i == 1) "dark" else "light"}"
           // An unknown role or misspelled key yields opaque white instead of failing.
           val value = themeMap[ck] ?: "#FFFFFF"

            // parseColor throws IllegalArgumentException on a malformed map value.
            return  Color(android.graphics.Color.parseColor(value))
        }
    }
}
