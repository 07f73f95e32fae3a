package com.taldario.oggi_in_tv

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.asFlow

import com.taldario.oggi_in_tv.structs.DetailDataMoreStruct

/*
- **View_Detail_Compose**: jetpack compose view displayed in the details screen
*/
@Composable
fun View_Detail_Compose(mViewModel:View_Detail_ViewModel,) {
// Generazione della view
    val x = remember { mViewModel.moreDetailData.asFlow() }.collectAsState(mViewModel.moreDetailData.value)
    // The state holds null until the LiveData emits its first value, so the grid is composed only
    // once detail data has arrived.
    if (x.value != null){
        val y = x.value as DetailDataMoreStruct
        View_Detail_Compose_GridInfo(data = y)
    }
}

/*
- **View_Detail_Compose_GridInfo**: grid layout with program informations
*/
@Composable
fun View_Detail_Compose_GridInfo(data: DetailDataMoreStruct) {

}
