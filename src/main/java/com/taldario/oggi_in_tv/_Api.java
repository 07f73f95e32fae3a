/*
 * Static helpers that read screen metrics, log analytics events, build requests to the guide
 * backend, and show the rating prompt with its feedback path. Network calls only build an OkHttp
 * request or form body and hand it to _ApiHttpMethods, which enqueues it and reports (success,
 * body) to the HandlerCB on the main thread. The channel list and filter requests read the
 * selected_packets and selected_channels strings from default shared preferences and send each one
 * only when it is non-empty. Rating dialogs route the submitted form text through
 * sendRatingFeedback or sendRatingVoteFeedback, which post a JSON FeedbackStruct and show a thanks
 * dialog.
 */
package com.taldario.oggi_in_tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.taldario.common.RatingDialog;
import com.taldario.oggi_in_tv.structs.FeedbackStruct;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class _Api {
    // Recupera larghezza in pixel
    public static Integer GetWidthPixel(Activity act)
    {
        // Gives the same value as GetPxWidth, only boxed as an Integer; both read the default
        // display's width in pixels each time they are called.
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
    // Recupera larghezza in pixel
    public static int GetPxWidth(Activity act)
    {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
    // Recupera larghezza in DP
    public static Float GetdpWidth(Activity act)
    {
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Pixels divided by density give dp, so 1080 px at density 3.0 gives 360.0 dp; the density
        // comes from the context's resources through GetDensity, not from the metrics read above.
        return metrics.widthPixels / GetDensity(act);
    }
    // Controlla se lo schermo supera i 700 pixel di larghezza
    public static Boolean isLarge(Activity act)
    {
        int layout_grande_giusto = 700;
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The test uses raw pixels whatever the density: 1080 px returns true and 600 px returns
        // false, and exactly 700 returns false because the comparison is strict.
        float width = metrics.widthPixels;
        return width > layout_grande_giusto;
    }
    // Recupera densità
    public static Float GetDensity(Context ctx)
    {
        return ctx.getResources().getDisplayMetrics().density;
    }
    // Log evento
    public static void LogEvent(Context ctx, String id, String content_type)
    {
        FirebaseAnalytics mFirebaseAnalytics;
        // Any exception from getting the instance or logging is swallowed, so a null id, which
        // fails at length(), simply drops the event.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            // Ids over 100 characters are cut to their first 100, and the same text is then sent
            // as both item id and item name.
            if(id.length() > 100)
            {
                id = id.substring(0, 100);
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ignored) {}
    }
    // log evento v2
    public static void LogEvent_v2(Context ctx, String id, String name, String content_type)
    {
        FirebaseAnalytics mFirebaseAnalytics;
        // Works like LogEvent, but with a separate item name; id and name are each truncated to
        // 100 characters on their own, and a null in either one drops the event through the catch.
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            if(id.length() > 100)
            {
                id = id.substring(0, 100);
            }
            if(name.length() > 100)
            {
                name = name.substring(0, 100);
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception ignored) {}
    }
    // rivedi get data
    public static void RivediGetData(Context ctx, String ch, String ymd, String hour, HandlerCB cb)
    {
        // Builds base/rivediv2/get-data/{ch}/{hour}/{ymd}, with hour placed before ymd even though
        // it follows ymd in the parameter list. addPathSegment percent-encodes each value, so a
        // slash inside ch stays within one segment.
        String dataServerUrl = "https://cdn.tvguide.example/";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(dataServerUrl).newBuilder();
        urlBuilder.addPathSegment("rivediv2");
        urlBuilder.addPathSegment("get-data");
        urlBuilder.addPathSegment(ch);
        urlBuilder.addPathSegment(hour);
        urlBuilder.addPathSegment(ymd);
        String url = urlBuilder.build().toString();

        // A plain GET; doReq enqueues it and the result reaches cb on the main thread.
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Avvia on background
        _ApiHttpMethods.doReq(ctx, request, cb);
    }
    // rivedi get channels
    public static void RivediGetCh(Context ctx, HandlerCB cb)
    {
        // The relative path is joined to getServer() by string concatenation, so nothing is
        // encoded here.
        _ApiHttpMethods.get(ctx, "rivediv2/channel", cb);
    }
    // rivedi get days
    public static void RivediGetDays(Context ctx, String ymd, HandlerCB cb)
    {
        // Builds base/rivediv2/get-days-for/{ymd} with ymd as one encoded segment; a null ymd
        // throws here, before anything is enqueued.
        String dataServerUrl = "https://cdn.tvguide.example/";
        HttpUrl.Builder urlBuilder = HttpUrl.parse(dataServerUrl).newBuilder();
        urlBuilder.addPathSegment("rivediv2");
        urlBuilder.addPathSegment("get-days-for");
        urlBuilder.addPathSegment(ymd);
        String url = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .url(url)
                .build();
        // Avvia on background
        _ApiHttpMethods.doReq(ctx, request, cb);
    }
    // Cerca
    public static void Serch(Context ctx, String query, String searchDay, String searchType, HandlerCB cb)
    {
        // Posts the form fields search, searchDay and searchType. A null query, searchDay or
        // searchType throws before any request is queued.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("search", query);
        formBuilder.add("searchDay", searchDay);
        formBuilder.add("searchType", searchType);
        // The form is posted to getServer() plus v2/search through doReq.
        _ApiHttpMethods.post(ctx, "v2/search", formBuilder, cb);
    }
    // Recupera i pacchetti v2
    public static void getPacchetti(Context ctx, String ch, HandlerCB cb)
    {
        // ch is joined to the path by concatenation, without the segment encoding that
        // RivediGetData applies.
        _ApiHttpMethods.get(ctx,"v2/channels/" + ch, cb);
    }

    public static void getToHideChannels(Context ctx, HandlerCB cb)
    {
        // A fixed GET with no parameters; cb receives the response text as it arrives.
        _ApiHttpMethods.get(ctx,"v8/channels/default/get/home-list", cb);
    }

    public static String getChannelImage(String ch_id, int features) {
        // Delegates to the Kotlin helper getChannelImageV2 and passes features through unchanged.
        return FragmentCanaliV2StructsKt.getChannelImageV2(ch_id, features);
    }
    public static String getImagePath(String image) {
        // Same helper, with features fixed at 0.
        return FragmentCanaliV2StructsKt.getChannelImageV2(image, 0);
    }

    public static void cancelDialog(DialogInterface dialog, int which)
    {
        // Used as the Ok button listener of the thanks dialog in submitRatingFeedback; which is
        // ignored and the dialog is cancelled.
        dismissRatingDialog(dialog, which);
    }

    public static void onRatingResult(Boolean isPositive, String feedbackText)
    {
        handleRatingResult(isPositive, feedbackText);
    }

    public static void sendRatingFeedback(Context ctx, String msg)
    {
        // Called from the form callback in showRating with the text the user typed.
        submitRatingFeedback(ctx, msg);
    }

    public static void sendRatingVoteFeedback(Context ctx, String msg)
    {
        submitRatingVoteFeedback(ctx, msg);
    }

    public static void cancelVoteDialog(DialogInterface dialog, int which)
    {
        dismissRatingVoteDialog(dialog, which);
    }

    public static void getHomeChannels(Context context, HandlerCB cb) 
    {
        // A missing key reads as "" and is then left out of the form, so with nothing selected the
        // POST carries an empty form body.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String getPackets = prefs.getString("selected_packets", "");
        String getChannels = prefs.getString("selected_channels", "");

        FormBody.Builder formBuilder = new FormBody.Builder();
        if(!getPackets.isEmpty()){
            formBuilder.add("selected_packets", getPackets);
        };
        if(!getChannels.isEmpty()) {
            formBuilder.add("selected_channels", getChannels);
        };
        
        // Sent to getServer() plus v2/channels/list; cb receives (true, body) or (false, "") on
        // the main thread.
        _ApiHttpMethods.post(context, "v2/channels/list", formBuilder, cb);
    }

    public static void filterChannels(SubApp context, String type, HandlerCB cb) 
    {
        // Public entry to fetchFilteredChannels, which runs on whatever thread calls it.
        fetchFilteredChannels(context, type, cb);
    }

    // get manage items
    public static void getmanageItems(Context ctx, HandlerCB cb)
    {
        _ApiHttpMethods.get(ctx,"v2/channels/manageItems", cb);
    }

    // get manage channels by
    public static void getmanageChannelsBy(SubApp ctx, String type, HandlerCB cb) {
        // Moves the preference reads and the request building off the calling thread onto the
        // app's disk IO executor; the response still reaches cb on the main thread through doReq.
        ctx.getExecutors().diskIO().execute(() -> filterChannels(ctx, type, cb));
    }

    public static void onRatingVoteResult(Boolean isPositive, String feedbackText)
    {
        handleRatingVoteResult(isPositive, feedbackText);
    }

    private static void dismissRatingDialog(DialogInterface dialog, int which)
    {
        // Cancelling also dismisses the dialog.
        dialog.cancel();
    }

    private static void handleRatingResult(Boolean isPositive, String feedbackText)
    {
    }

    private static void submitRatingFeedback(Context context, String msg) {
        FeedbackStruct feedback = new FeedbackStruct();
        feedback.msg = msg;
        try
        {
            // For example, MANUFACTURER "X" and MODEL "Y" at SDK 33 give "X Y, Android 33"; if
            // this throws, device stays unset and the feedback is still sent.
            feedback.device = Build.MANUFACTURER
                .concat( " " )
                .concat( Build.MODEL )
                .concat( ", " )
                .concat("Android ")
                .concat(String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception ignored) {}
        Gson gson = new Gson();
        String json = gson.toJson(feedback);
        // The send runs in the background and its outcome goes to onRatingResult; the thanks
        // dialog below is shown right away, whether or not the send succeeds.
        _ApiHttpMethods.genericJsonPost(context, json, "https://serverless.tvguide.example/send-feedback",
                (isSuccessfull, data) -> onRatingResult(isSuccessfull, data));
        try
        {
            // Building or showing an AlertDialog fails for a context that cannot host a window;
            // the catch keeps that failure from crashing after the feedback is already queued.
            AlertDialog.Builder a = new AlertDialog.Builder(context);
            a.setMessage("Grazie!");
            a.setCancelable(true);
            a.setPositiveButton(
    "Ok",
    (dialog, which) -> cancelDialog(dialog, which));

            AlertDialog ad = a.create();
            ad.show();
        } catch (Exception ignored) {

        }
    }

    private static void dismissRatingVoteDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void handleRatingVoteResult(Boolean isPositive, String feedbackText) {
    }

    private static void fetchFilteredChannels(SubApp context, String type, HandlerCB cb) 
    {
        // Any exception while reading preferences or building the request is swallowed, and in
        // that case cb is never called.
        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String getPackets = prefs.getString("selected_packets", "");
            String getChannels = prefs.getString("selected_channels", "");

            // The form always carries type=normal, while the requested type goes into the URL
            // path: type "x" posts to v2/channels/filter/x.
            formBuilder.add("type","normal");
            if(!getPackets.isEmpty()){
                formBuilder.add("selected_packets", getPackets);
            };
            if(!getChannels.isEmpty()) {
                formBuilder.add("selected_channels", getChannels);
            };
            _ApiHttpMethods.post(context, "v2/channels/filter/"+type, formBuilder, cb);
        } catch (Exception ignored)
        {
            
        }
    }

    private static void submitRatingVoteFeedback(Context context, String msg) {
        // Same flow as submitRatingFeedback; only the result callback and the dialog button
        // listener differ.
        FeedbackStruct feedback = new FeedbackStruct();
        feedback.msg = msg;
        try
        {
            feedback.device = Build.MANUFACTURER
            .concat( " " )
            .concat( Build.MODEL )
            .concat( ", " )
            .concat("Android ")
            .concat(String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception ignored) {}
        Gson gson = new Gson();
        String json = gson.toJson(feedback);
        _ApiHttpMethods.genericJsonPost(context, json, "https://serverless.tvguide.example/send-feedback",
                (isSuccessfull, data) -> onRatingVoteResult(isSuccessfull, data));
        try
        {
            AlertDialog.Builder a = new AlertDialog.Builder(context);
            a.setMessage("Grazie!");
            a.setCancelable(true);
            a.setPositiveButton(
    "Ok",
    (dialog, which) -> cancelVoteDialog(dialog, which));
            AlertDialog ad = a.create();
            ad.show();
        } catch (Exception ignored) {

        }
    }

    public static void showRating(Context ctx, SubApp sub)
    {
        // Configures RatingDialog with session 5, threshold 3 and Italian texts. The only callback
        // wired up is form submission, which forwards the typed text to sendRatingFeedback;
        // ShowRatingDialog receives the SubApp.
        new RatingDialog.Builder(ctx)
            .session(5)
            
            .threshold(3)
            
            // Custom text
            .title("Com'è stata la tua esperienza?")
            .positiveButtonText("Non ora")
            .negativeButtonText("Non chiedere più")
            .formTitle("Invia Feedback")
            .formHint("Dacci un consiglio su come migliorare l'app!")
            .formSubmitText("Invia")
            .formCancelText("Annulla")
            
            // Handle form submission
            .onRatingBarFormSumbit(feedback -> sendRatingFeedback(ctx, feedback))
            .build()
            .ShowRatingDialog(sub);
    }

    public static void showRatingVote(Context ctx, SubApp sub)
    {
        // Same dialog as showRating, but without session(), so the builder's own session setting
        // applies, and submissions go to sendRatingVoteFeedback.
        new RatingDialog.Builder(ctx)
                .threshold(3)
                
                // Custom text
                .title("Com'è stata la tua esperienza?")
                .positiveButtonText("Non ora")
                .negativeButtonText("Non chiedere più")
                .formTitle("Invia Feedback")
                .formHint("Dacci un consiglio su come migliorare l'app!")
                .formSubmitText("Invia")
                .formCancelText("Annulla")
                
                // Handle form submission
                .onRatingBarFormSumbit(feedback -> sendRatingVoteFeedback(ctx, feedback))
                .build()
                .ShowRatingDialog(sub);
    }
}
