/*
 * Draws the similar-items list of a detail screen inside AppCompatTheme, and a card click replaces
 * the entry now shown. On a click it clears the views, writes the row into the detail's data list
 * at the current index and rebuilds the list. It then fills the views and controller again and
 * asks the view model for more data. Any exception in that sequence silently stops the steps after
 * it.
 */
package com.taldario.oggi_in_tv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.taldario.oggi_in_tv.structs.DetailData
import com.taldario.oggi_in_tv.structs.DetailDataList
import com.taldario.sport.structs.formatTime

class SimilarThemeContent constructor(private val viewModelData: View_Detail_ViewModel, private val detail: View_Detail) {
    @Composable
    fun Content() {
        AppCompatTheme {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top
            ) {
                View_Detail_Compose_Similar(viewModelData, detail.theme_to_apply, onSelect = { row ->
                    // Card Click to change the main Detail Action
                    try {
                        detail.ResetViews()
                        val activityList:MutableList<DetailData> = detail.dataObj!!.data.toMutableList()
                        // Fields with no source in the row are empty strings, and the start time
                        // is given both as HH:mm and as its raw string.
                        val activityData = DetailData(row.title, row.ch, "",  formatTime(row.startAt, "HH:mm"), row.startAt.toString(), "", row.chNumber, row.id)
                        // This replaces rather than inserts: with current at 2, the third entry is
                        // overwritten and the list size stays the same.
                        activityList[detail.current.value] = activityData
                        // The open value is carried over from the old list.
                        detail.dataObj = DetailDataList.Builder().data(activityList).open(detail.dataObj?.open ?: 0).build()
                        detail.FillView(activityData)
                        detail.UpdateController(detail.current.value)
                        // This is skipped when the detail has no view model.
                        detail.mViewModel?.getMoreData(activityData)
                    } catch (_: Exception) {}
                })
            }
        }
    }
}
