/*
 * Lets ViewModelProvider build Fragment_Programmi_Canale_SingleView_ViewModel with the
 * application, because that class has no no-argument constructor.
 */
package com.taldario.oggi_in_tv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class Fragment_Programmi_Canale_SingleView_ViewModel_Factory(var application: SubApp) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class throws IllegalArgumentException, and the cast to T is
        // unchecked.
        return if (modelClass.isAssignableFrom(Fragment_Programmi_Canale_SingleView_ViewModel::class.java)) {
            Fragment_Programmi_Canale_SingleView_ViewModel(application) as T
        } else {
            throw IllegalArgumentException("Not found that view model, sunshine.")
        }
    }

}
