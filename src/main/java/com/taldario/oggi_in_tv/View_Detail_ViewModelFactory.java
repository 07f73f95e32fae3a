/*
 * Lets ViewModelProvider build View_Detail_ViewModel, passing it the stored SubApp.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class View_Detail_ViewModelFactory implements ViewModelProvider.Factory {

    public SubApp application;

    public View_Detail_ViewModelFactory(SubApp application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // This accepts View_Detail_ViewModel or any supertype of it; any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(View_Detail_ViewModel.class))
            return (T) new View_Detail_ViewModel(application);

        throw new IllegalArgumentException("Not found that view model, sunshine.");
    }
}
