/*
 * Static hooks for starting and disposing a Coil RequestDelegate; both bodies are empty.
 */
package app.imageloader.request;

import coil.request.RequestDelegate;

public abstract class CoilRequestDelegateHooks {

    public static void start(RequestDelegate delegate) {
    }

    public static void dispose(RequestDelegate delegate) {
    }

}
