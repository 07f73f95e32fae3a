package com.taldario.utilities;

/**
 * Callback invoked once an image is available.
 */
public interface ImageComplete {
    //callable method onImageGet
    public void onImageGet();
}
