/*
 * Lets ViewModelProvider build Fragment_FilmOggi_ViewModel, which needs a SubApp in its
 * constructor; any other requested class throws IllegalArgumentException.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class Fragment_FilmOggi_ViewModelFactory implements ViewModelProvider.Factory{

    public SubApp application;

    public Fragment_FilmOggi_ViewModelFactory(SubApp application){
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (modelClass.isAssignableFrom(Fragment_FilmOggi_ViewModel.class)){
            return (T) new Fragment_FilmOggi_ViewModel(application);
        }
        throw new IllegalArgumentException("Not found that view model, sunshine.");
    }
}
