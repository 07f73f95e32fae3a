/*
 * Builds Fragment_DocumentariOggi_ViewModel with the SubApp passed in, for use with
 * ViewModelProvider; a request for any other class is rejected with IllegalArgumentException.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class Fragment_DocumentariOggi_ViewModel_Factory implements ViewModelProvider.Factory {

    SubApp application;
    public Fragment_DocumentariOggi_ViewModel_Factory(SubApp app) {
        this.application = app;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
        // isAssignableFrom also accepts ViewModel itself, or any supertype of this ViewModel, as
        // the requested class.
        if (aClass.isAssignableFrom(Fragment_DocumentariOggi_ViewModel.class)) {
            return (T) new Fragment_DocumentariOggi_ViewModel(application);
        } else {
            throw new IllegalArgumentException("Not found that view model, sunshine.");
        }
    }

}
