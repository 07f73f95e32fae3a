/*
 * Static hooks mirror Coil's EventListener callbacks, each taking the listener and request plus
 * that stage's inputs or outputs, and all bodies are empty. Stages come as start and end pairs for
 * mapping, keying, fetching, decoding, size resolution, transformation and transitions. Start,
 * cancel, error and success each have a single hook.
 */
package app.imageloader.listener;

import android.graphics.Bitmap;

import coil.EventListener;
import coil.decode.DecodeResult;
import coil.decode.Decoder;
import coil.fetch.FetchResult;
import coil.fetch.Fetcher;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.SuccessResult;
import coil.size.Size;
import coil.transition.Transition;

public abstract class CoilEventListenerHooks {

    /**
     * Here data is the request's raw data before mapping, while mapEnd's data is the mapped value.
     */
    public static void mapStart(EventListener listener, ImageRequest request, Object data) {
    }

    public static void mapEnd(EventListener listener, ImageRequest request, Object data) {
    }

    public static void keyStart(EventListener listener, ImageRequest request, Object data) {
    }

    /**
     * Unlike keyStart, this receives the computed key as a String rather than the data.
     */
    public static void keyEnd(EventListener listener, ImageRequest request, String key) {
    }

    public static void fetchStart(EventListener listener, ImageRequest request, Fetcher fetcher, Options options) {
    }

    /**
     * The fetch and decode end hooks repeat their start arguments and add that stage's result.
     */
    public static void fetchEnd(EventListener listener, ImageRequest request, Fetcher fetcher, Options options, FetchResult result) {
    }

    public static void decodeStart(EventListener listener, ImageRequest request, Decoder decoder, Options options) {
    }

    public static void decodeEnd(EventListener listener, ImageRequest request, Decoder decoder, Options options, DecodeResult result) {
    }

    public static void resolveSizeStart(EventListener listener, ImageRequest request) {
    }

    /**
     * Receives the resolved Size.
     */
    public static void resolveSizeEnd(EventListener listener, ImageRequest request, Size result) {
    }

    /**
     * transformStart gets the input bitmap and transformEnd the output.
     */
    public static void transformStart(EventListener listener, ImageRequest request, Bitmap input) {
    }

    public static void transformEnd(EventListener listener, ImageRequest request, Bitmap output) {
    }

    public static void onStart(EventListener listener, ImageRequest request) {
    }

    public static void onCancel(EventListener listener, ImageRequest request) {
    }

    /**
     * onError and onSuccess carry the request's final result object.
     */
    public static void onError(EventListener listener, ImageRequest request, ErrorResult result) {
    }

    public static void onSuccess(EventListener listener, ImageRequest request, SuccessResult result) {
    }

    public static void transitionStart(EventListener listener, ImageRequest request, Transition transition) {
    }

    public static void transitionEnd(EventListener listener, ImageRequest request, Transition transition) {
    }

}
