/*
 * Hands every image request Coil's shared EventListener.NONE, ignoring the request itself.
 */
package app.imageloader.listener;

import coil.EventListener;
import coil.request.ImageRequest;

public abstract class CoilEventListenerFactory {

    public static EventListener createNoopListener(ImageRequest request) {
        return EventListener.NONE;
    }

}
