/*
 * Static hooks for a Coil Target's start, error and success, given the placeholder, error or
 * result drawable; their bodies are empty.
 */
package app.imageloader.target;

import android.graphics.drawable.Drawable;

import coil.target.Target;

public abstract class CoilTargetHooks {

    public static void onStart(Target target, Drawable placeholder) {
    }

    public static void onError(Target target, Drawable error) {
    }

    public static void onSuccess(Target target, Drawable result) {
    }

}
