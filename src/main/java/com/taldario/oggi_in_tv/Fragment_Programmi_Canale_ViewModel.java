/*
 * Stores the given SubApp and has no other state or methods.
 */
package com.taldario.oggi_in_tv;

import androidx.lifecycle.ViewModel;

public class Fragment_Programmi_Canale_ViewModel extends ViewModel {
    private final SubApp application;
    public Fragment_Programmi_Canale_ViewModel(SubApp application){
        this.application = application;
    }

}
