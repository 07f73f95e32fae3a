/*
 * Lets ViewModelProvider build MainActivity_VideoModel. The stored SubApp is kept but not handed
 * to the model it creates.
 */
package com.taldario.oggi_in_tv;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MainActivity_VideoModelFactory implements ViewModelProvider.Factory {

    public SubApp application;

    public MainActivity_VideoModelFactory(SubApp application) {
        this.application = application;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Builds only MainActivity_VideoModel, or a supertype of it. Any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(MainActivity_VideoModel.class))
            return (T) new MainActivity_VideoModel();

        // Reached for any class that is neither MainActivity_VideoModel nor a supertype of it.
        throw new IllegalArgumentException("Not found that view model, sunshine.");
    }
}
