/*
 * Exposes server JSON pages as ListenableFuture<String>. Each public get method creates the future
 * with CallbackToFutureAdapter, whose resolver queues work on the app's networkIO executor. That
 * work first loads the channel selection on its own single-thread executor, then requests the page
 * with it, and sets the completer with the text or an exception.
 */
package com.taldario.oggi_in_tv.repository;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv.repository_struct.SelectedChannels;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class _Repository {
    private static final String TAG = "_Repository_";

    /**
     * Blocks twice: selChannels.get() must return before the request can be built from the
     * selection, and documentaries.get() waits for the body that becomes the future's value.
     */
    private static void runDocumentaries(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        // A new executor for each call; its one thread runs the two tasks in order.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            Future<SelectedChannels> selChannels = _Repository_Api.getCustomChannels(application, executorService);
            Future<String> documentaries = _Repository_Api.getDocumentaries(application, selChannels.get(), page, executorService);
            completer.set(documentaries.get());
        } catch (Exception e){
            // Any failure, whether from a task or from an interrupted wait, completes the future
            // with a Throwable whose message is "404", and the original cause is dropped.
            completer.setException(new Throwable("404"));
        } finally {
            // Runs on both paths so the executor's worker thread can end; without it, each call
            // would leave a thread waiting.
            executorService.shutdown();
        }
    }

    /**
     * Same two steps as runDocumentaries, with the second step fetching the timeline page.
     */
    private static void runTimeline(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            Future<SelectedChannels> selChannels = _Repository_Api.getCustomChannels(application, executorService);
            Future<String> documentaries = _Repository_Api.getTimeline(application, selChannels.get(), page, executorService);
            completer.set(documentaries.get());
        } catch (Exception e){
            completer.setException(new Throwable("404"));
        } finally {
            executorService.shutdown();
        }
    }

    /**
     * requestTypeList returns null instead of throwing, so a failed typed-list request completes
     * the future with null rather than the "404" exception.
     */
    private static void runTypeList(SubApp application, String page, String type, String timeline_type, CallbackToFutureAdapter.Completer<String> completer) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            Future<SelectedChannels> selChannels = _Repository_Api.getCustomChannels(application, executorService);
            Future<String> typeList = _Repository_Api.getTypeList(application, selChannels.get(), page, type, timeline_type, executorService);
            completer.set(typeList.get());
        } catch (Exception e){
            completer.setException(new Throwable("404"));
        } finally {
            executorService.shutdown();
        }
    }

    public static void loadTimeline(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        runTimeline(application, page, completer);
    }

    public static void loadDocumentaries(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        runDocumentaries(application, page, completer);
    }

    public static void loadTypeList(SubApp application, String page, String type, String timeline_type, CallbackToFutureAdapter.Completer<String> completer){
        runTypeList(application, page, type, timeline_type, completer);
    }

    /**
     * FutureResolver mode 1 leads through fetchDocumentaries and NetworkFetchTask to
     * runDocumentaries on a networkIO thread.
     */
    @SuppressWarnings("unused")
    public static ListenableFuture<String> getDocumentaries(SubApp application, String page) {
         return CallbackToFutureAdapter.getFuture(new FutureResolver(application,page,1));
    }

    public static Object fetchDocumentaries(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        return queueDocumentaries(application, page, completer);
    }

    private static Object queueDocumentaries(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        application.getExecutors().networkIO().execute(new NetworkFetchTask(application, page, completer, 1));
        // The returned string serves as the tag CallbackToFutureAdapter shows in the future's
        // toString; it does not affect the result.
        return TAG+"getHomeNews";
    }

    public static Object fetchTimeline(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        return queueTimeline(application, page, completer);
    }

    private static Object queueTimeline(SubApp application, String page, CallbackToFutureAdapter.Completer<String> completer){
        // Mode 0 makes NetworkFetchTask.run call loadTimeline.
        application.getExecutors().networkIO().execute(new NetworkFetchTask(application, page, completer, 0));
        return TAG+"getHomeNews";
    }

    public static ListenableFuture<String> getTimeline(SubApp application, String page) {
        return CallbackToFutureAdapter.getFuture(new FutureResolver(application,page,0));
    }

    /**
     * Passes type and timeline_type through a lambda resolver, because FutureResolver and
     * NetworkFetchTask have no fields for them; otherwise the flow matches getTimeline.
     */
    public static ListenableFuture<String> getTypeList(SubApp application, String page, String type, String timeline_type){
        return CallbackToFutureAdapter.getFuture(completer -> {
            application.getExecutors().networkIO().execute(() -> loadTypeList(application, page, type, timeline_type, completer));
            return TAG+"getHomeNews";
        });
    }
}
