/*
 * Lets ViewModelProvider build Fragment_Programmi_Canale_ViewModel with the SubApp its constructor
 * needs. A request for any class that Fragment_Programmi_Canale_ViewModel cannot be assigned to
 * throws IllegalArgumentException.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class Fragment_Programmi_Canale_ViewModel_Factory implements ViewModelProvider.Factory{

    public SubApp application;

    public Fragment_Programmi_Canale_ViewModel_Factory(SubApp application){
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(Fragment_Programmi_Canale_ViewModel.class)){
            return (T) new Fragment_Programmi_Canale_ViewModel(application);
        }
        throw new IllegalArgumentException("Not found that view model, sunshine.");
    }
}
