/*
 * Reads the user's channel selection from SharedPreferences and reduces it to a hash key, which
 * the CDN uses as the selection's path segment. loadCustomChannels makes sure the server holds
 * that selection (a GET to check, a POST to upload) and caches the confirmed key in "ch/totalMd5".
 * The request methods then build URLs under cdnServer from selectedChannels.md5 and return the
 * body text. Every method that loads or requests catches all exceptions and returns null. The
 * Future variants submit their work to an executor the caller supplies.
 */
package com.taldario.oggi_in_tv.repository;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.taldario.common.ChannelsSyncStruct;
import com.taldario.common._AppHttp;
import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv.repository_struct.SelectedChannels;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.HttpUrl;

import okio.ByteString;

public class _Repository_Api {
    private static final String TAG = "_Repository_Api";
    /**
     * Base of every URL built here. It must stay a valid http(s) URL; otherwise HttpUrl.parse
     * returns null, requireNonNull throws, and the catch turns that into a null result.
     */
    public static final String cdnServer = "https://cdn.epg-service.example/";

    /**
     * Trimmed, non-empty items in natural order joined by ",": " b, a,,c" gives "a,b,c", the form
     * SelectedChannelsV2.getStoredData hashes, so both paths store the same ch/totalMd5.
     */
    private static String sortedList(String list) {
        List<String> items = new ArrayList<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) items.add(item.trim());
        }
        Collections.sort(items);
        return TextUtils.join(",", items);
    }

    /**
     * Returns null on any failure (preferences, digest, network or JSON). Otherwise it returns the
     * normalized lists and their combined hash, with alreadyStored set true once the server
     * confirms that hash.
     */
    private static SelectedChannels loadCustomChannels(SubApp application){

        SelectedChannels selectedChannels = null;
        try{
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application);
            //Ordiniamo
            String packets = sharedPref.getString("selected_packets","");
            String channels = sharedPref.getString("selected_channels","");
            String hidden_channels = sharedPref.getString("canali_to_hide","");
            String favorite_channels = sharedPref.getString("preferiti_channels", "");

            // The hash last confirmed by the server; it stays empty until the first successful
            // check or upload.
            String totalMd5Stored = sharedPref.getString("ch/totalMd5","");
            // Crashlytics keeps these log lines as breadcrumbs in the next crash report, which
            // traces this sync step by step.
            FirebaseCrashlytics.getInstance().log("totalMd5Stored " + totalMd5Stored);

            // Normalizing before hashing means that reordering the same entries in preferences
            // produces the same key and does not trigger a new registration.
            if (packets != null){
                packets = sortedList(packets);
            }

            if (channels != null){
                channels = sortedList(channels);
            }

            if (hidden_channels != null){
                hidden_channels = sortedList(hidden_channels);
            }

            if (favorite_channels != null){
                favorite_channels = sortedList(favorite_channels);
            }

            //Creiamo la chiave unica dei canali esclusi e dei pacchetti
            MessageDigest digest1 = MessageDigest.getInstance("MD5");
            // One MD5 instance per list, so each list gets its own digest; a null list is never
            // fed in and so hashes as empty input.
            MessageDigest digest2 = MessageDigest.getInstance("MD5");
            MessageDigest digest3 = MessageDigest.getInstance("MD5");
            MessageDigest digest4 = MessageDigest.getInstance("MD5");
            byte[] inputBytes1 = null;
            byte[] inputBytes2 = null;
            byte[] inputBytes3 = null;
            byte[] inputBytes4 = null;
            if (packets != null) inputBytes1 = packets.getBytes(StandardCharsets.UTF_8);
            if (channels != null) inputBytes2 = channels.getBytes(StandardCharsets.UTF_8);
            if (hidden_channels != null) inputBytes3 = hidden_channels.getBytes(StandardCharsets.UTF_8);
            if (favorite_channels != null) inputBytes4 = favorite_channels.getBytes(StandardCharsets.UTF_8);
            if (inputBytes1 != null) digest1.update(inputBytes1);
            if (inputBytes2 != null) digest2.update(inputBytes2);
            if (inputBytes3 != null) digest3.update(inputBytes3);
            if (inputBytes4 != null) digest4.update(inputBytes4);
            byte[] digestBytes1 = digest1.digest();
            byte[] digestBytes2 = digest2.digest();
            byte[] digestBytes3 = digest3.digest();
            byte[] digestBytes4 = digest4.digest();
            // hex() gives 32 lowercase hex characters for each 16-byte MD5 digest.
            String digestBytes1o = ByteString.of(digestBytes1).hex();
            String digestBytes2o = ByteString.of(digestBytes2).hex();
            String digestBytes3o = ByteString.of(digestBytes3).hex();
            String digestBytes4o = ByteString.of(digestBytes4).hex();
            // Four digests joined by "-" give 4 × 32 + 3 = 131 characters, in the order packets,
            // channels, hidden, favorites. Changing any list, or this order, changes the key and
            // forces a new registration.
            String totalMd5 = digestBytes1o+"-"+digestBytes2o+"-"+digestBytes3o+"-"+digestBytes4o;
            FirebaseCrashlytics.getInstance().log("totalMd5 " + totalMd5);

            // Whether the check and upload below run depends on the alreadyStored flag of this
            // object.
            selectedChannels = new SelectedChannels(packets, channels, hidden_channels, favorite_channels, totalMd5, totalMd5Stored);

            //Andiamo sull'url
            if (!selectedChannels.alreadyStored){

                // Asks whether the server already holds this key: GET
                // cdnServer/dataChannels/get/<totalMd5>.
                HttpUrl url = HttpUrl.parse(_Repository_Api.cdnServer);
                Objects.requireNonNull(url);
                HttpUrl.Builder url_builder = url.newBuilder().addPathSegment("dataChannels").addPathSegment("get").addPathSegment(totalMd5);
                FirebaseCrashlytics.getInstance().log("url "+url_builder);
                String chStoredCheckData = _AppHttp.Get(application, url_builder.build());
                FirebaseCrashlytics.getInstance().log("chStoredCheckData "+chStoredCheckData);
                Gson gson = new Gson();
                // If the body is not JSON of this shape, fromJson throws; for a null or empty body
                // it returns null and info.status throws. In both cases the catch makes the method
                // return null.
                ChannelsSyncStruct info = gson.fromJson(chStoredCheckData, ChannelsSyncStruct.class);
                FirebaseCrashlytics.getInstance().log("chStoredCheckDataObj " + info);
                // The server already has the selection, so the key is recorded locally for later
                // calls and the method returns early without uploading.
                if (info.status){
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("ch/totalMd5", totalMd5);
                    // apply() writes to disk asynchronously, but the in-memory preferences update
                    // at once, so the next read sees the new key.
                    editor.apply();
                    selectedChannels.storedMd5 = totalMd5;
                    selectedChannels.alreadyStored = true;
                    return selectedChannels;
                }

                //Non esiste su cdn, lo carico
                ArrayMap<String,String> postData = new ArrayMap<>();
                // The body uses the same preference key names plus totalMd5 and carries the
                // normalized lists, so the server receives exactly what was hashed.
                postData.put("selected_packets" , packets);
                postData.put("selected_channels" , channels);
                postData.put("canali_to_hide" , hidden_channels);
                postData.put("preferiti_channels" , favorite_channels);
                postData.put("totalMd5" , totalMd5);
                //Creiamo il json
                String json = gson.toJson(postData);
                //Spediamo il json al server
                HttpUrl urlPost = HttpUrl.parse(_Repository_Api.cdnServer);
                Objects.requireNonNull(urlPost);
                // The upload goes to dataChannels/put/<totalMd5>, mirroring the check URL.
                HttpUrl.Builder url_builder_post = urlPost.newBuilder().addPathSegment("dataChannels").addPathSegment("put").addPathSegment(totalMd5);
                String chStoredCheckDataPost = _AppHttp.Post(application, url_builder_post.build(),json);
                ChannelsSyncStruct infoPost = gson.fromJson(chStoredCheckDataPost, ChannelsSyncStruct.class);
                //Salviamo che i dati sono stati caricati
                if (infoPost.status){
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("ch/totalMd5", totalMd5);
                    editor.apply();
                    selectedChannels.storedMd5 = totalMd5;
                    selectedChannels.alreadyStored = true;
                }

            }

            // Also reached after a failed upload; in that case ch/totalMd5 keeps its old value and
            // alreadyStored is not set here.
            return selectedChannels;

        } catch(Exception e){
            // Swallows every exception, including the fromJson and status failures above, so the
            // Future from getCustomChannels completes normally with null.
            return null;
        }
    }
    private static String requestDocumentaries(SelectedChannels selectedChannels, String page, SubApp application){
        try {
            HttpUrl url = HttpUrl.parse(_Repository_Api.cdnServer);
            Objects.requireNonNull(url);
            // GET doc/get/<md5>/<page>. A null selectedChannels or page throws inside the try and
            // yields null. addPathSegment percent-encodes, so a page containing "/" stays a single
            // segment.
            HttpUrl.Builder url_builder = url.newBuilder().addPathSegment("doc").addPathSegment("get").addPathSegment(selectedChannels.md5).addPathSegment(page);
            return _AppHttp.Get(application, url_builder.build());
        }catch (Exception e){
            return null;
        }
    }

    private static String requestHomeChannels(SelectedChannels selectedChannels, SubApp application){
        try {
            HttpUrl url = HttpUrl.parse(_Repository_Api.cdnServer);
            Objects.requireNonNull(url);
            // Fixed path v8/channels/<md5>/get/home-list with no page segment, so each selection
            // has a single home list.
            HttpUrl.Builder url_builder = url.newBuilder().addPathSegment("v8").addPathSegment("channels").addPathSegment(selectedChannels.md5).addPathSegment("get").addPathSegment("home-list");
            return _AppHttp.Get(application, url_builder.build());
        }catch (Exception e){
            return null;
        }
    }

    private static String requestTimeline(SelectedChannels selectedChannels, String page, SubApp application){
        try {
            HttpUrl url = HttpUrl.parse(_Repository_Api.cdnServer);
            Objects.requireNonNull(url);
            // GET v8/timeline/<md5>/<page>, keyed by the selection hash.
            HttpUrl.Builder url_builder = url.newBuilder().addPathSegment("v8").addPathSegment("timeline").addPathSegment(selectedChannels.md5).addPathSegment(page);
            return _AppHttp.Get(application, url_builder.build());
        }catch (Exception e){
            return null;
        }
    }

    private static String requestTypeList(SelectedChannels selectedChannels, String page, SubApp application, String type, String timeline_type){
        try {
            HttpUrl urlFinal;
            HttpUrl url = HttpUrl.parse(_Repository_Api.cdnServer);
            Objects.requireNonNull(url);
            // The default path is v8/get-packaged-type/<md5>/<page>/<type>; for example, page "1"
            // with type "2" ends in /1/2.
            HttpUrl.Builder url_builder = url.newBuilder().addPathSegment("v8").addPathSegment("get-packaged-type").addPathSegment(selectedChannels.md5).addPathSegment(page).addPathSegment(type);
            urlFinal = url_builder.build();

            // Type "4" replaces the URL with v8/get-type/<md5>/<page>/<timeline_type>, so
            // timeline_type is used only for that type. A null type makes the method return null.
            if(type.equals("4")){
                HttpUrl urlCustomized = HttpUrl.parse(_Repository_Api.cdnServer);
                Objects.requireNonNull(urlCustomized);
                HttpUrl.Builder url_builder_customized = urlCustomized.newBuilder().addPathSegment("v8").addPathSegment("get-type").addPathSegment(selectedChannels.md5).addPathSegment(page).addPathSegment(timeline_type);
                urlFinal = url_builder_customized.build();
            }

            return _AppHttp.Get(application, urlFinal);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Synchronous wrappers that run the request on the calling thread and return null on failure.
     */
    public static String getTimelineJson(SelectedChannels selectedChannels, String page, SubApp application){
        return requestTimeline(selectedChannels, page, application);
    }

    public static String getDocumentariesJson(SelectedChannels selectedChannels, String page, SubApp application){
        return requestDocumentaries(selectedChannels, page, application);
    }

    /**
     * Runs the full sync, including a possible GET and POST, on the calling thread.
     */
    public static SelectedChannels readSelectedChannels(SubApp application){
        return loadCustomChannels(application);
    }

    public static String getHomeChannelsJson(SelectedChannels selectedChannels, SubApp application){
        return requestHomeChannels(selectedChannels, application);
    }

    /**
     * The future's value is null, not an exception, when loading fails, because loadCustomChannels
     * catches everything.
     */
    public static Future<SelectedChannels> getCustomChannels(SubApp application, ExecutorService executorService){
        return executorService.submit(() -> loadCustomChannels(application));
    }

    public static Future<String> getHomeChannels(SubApp application, SelectedChannels selectedChannels, ExecutorService executorService){
        return executorService.submit(() -> requestHomeChannels(selectedChannels, application));
    }

    /**
     * Timeline and documentaries both go to RepositoryTask with a numeric mode (1 here, 0 for
     * documentaries); these numbers are RepositoryTask's own, separate from NetworkFetchTask's
     * mode.
     */
    public static Future<String> getTimeline(SubApp application, SelectedChannels selectedChannels, String page, ExecutorService executorService){
        return executorService.submit(new RepositoryTask(selectedChannels, page, application, 1));
    }

    public static Future<String> getDocumentaries(SubApp application, SelectedChannels selectedChannels, String page, ExecutorService executorService){
        return executorService.submit(new RepositoryTask(selectedChannels, page, application, 0));
    }

    /**
     * Runs requestTypeList, so the type "4" URL switch applies, and a null value means the request
     * failed.
     */
    public static Future<String> getTypeList(SubApp application, SelectedChannels selectedChannels, String page, String type, String timeline_type, ExecutorService executorService){
        return executorService.submit(() -> requestTypeList(selectedChannels, page, application, type, timeline_type));
    }
}
