/*
 * Sends the selected packets and channels to the sync server only when their combined fingerprint
 * has changed. On the disk executor it reads both comma lists, sorts them, hashes each with MD5
 * and compares the result with chSync/totalMd5. On a match it calls back at once; otherwise the
 * network executor asks the server about the fingerprint and posts the lists when needed. The
 * fingerprint is saved only on a true status. The callback always reports true and runs on a
 * worker thread.
 */
package com.taldario.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.taldario.oggi_in_tv.HandlerCB;
import com.taldario.oggi_in_tv.SubApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public class ChannelsSync {

    static public void Sync(SubApp app, HandlerCB callback) {

        app.getExecutors().diskIO().execute(() -> syncIfNeeded(app, callback));
    }

    static public void syncIfNeeded(SubApp app, HandlerCB callback) {

        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

            // Both default to "". "".split(",") yields [""], so an empty selection joins back to
            // "".
            String packets = prefs.getString("selected_packets","");
            String selectedChannels = prefs.getString("selected_channels","");

            //? sort to calculate same md5 of different order of selected packets
            // uguale per i canali
            if (packets != null) {
                // Sorting makes the hash independent of order: "b,a,c" becomes "a,b,c". The order
                // is by string comparison, so "10" sorts before "9", and duplicates are kept.
                List<String> items = Arrays.asList(packets.split(","));
                Collections.sort(items, (first, second) -> first.compareTo(second));
                packets = TextUtils.join(",", items);
            }

            if (selectedChannels != null) {
                List<String> items = Arrays.asList(selectedChannels.split(","));
                Collections.sort(items, (first, second) -> first.compareTo(second));
                selectedChannels = TextUtils.join(",", items);
            }

            MessageDigest digest = MessageDigest.getInstance("MD5");
            MessageDigest digest2 = MessageDigest.getInstance("MD5");
            if (packets != null)
                digest.update(packets.getBytes(StandardCharsets.UTF_8));

            if (selectedChannels != null)
                digest2.update(selectedChannels.getBytes(StandardCharsets.UTF_8));

            ByteString chsHash = ByteString.of(digest2.digest());
            ByteString packetsHash = ByteString.of(digest.digest());


            // Each MD5 digest is 16 bytes, or 32 hex characters, so the fingerprint is 65
            // characters: packets hash, "-", channels hash.
            String md5 = packetsHash.hex() + "-" + chsHash.hex();
            String oldMd5 = prefs.getString("chSync/totalMd5", "");

            // calculate total md5 for symple synchro
            if (oldMd5 != null) {

                // A matching fingerprint returns before any network work.
                if (oldMd5.contentEquals(md5)) {
                    callback.cb(true, md5);
                    return;
                }
            }

            // Effectively final copies so the lambda below can capture the sorted lists.
            String selected_packets = packets;
            String selected_channels = selectedChannels;

            app.getExecutors().networkIO().execute(() -> {
                SubApp subApp = app;
                String myMd5 = md5;

                String data = "";
                Gson gson = new Gson();
                try {
                    // The fingerprint is appended as the final path segment of the lookup URL.
                    data = _AppHttp.Get(subApp, "https://cdn.channels.example/dataChannels/get/" + myMd5);
                    ChannelsSyncStruct syncStruct = gson.fromJson(data, ChannelsSyncStruct.class);
                    if (syncStruct!=null) {
                        // A true status means the fingerprint is only recorded locally and nothing
                        // is posted.
                        if (syncStruct.status) {
                            // I can skip
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("chSync/totalMd5", myMd5);
                            editor.apply();
                        } else {
                            // I have to create and send request


                            Map<String, String> postMap = new ArrayMap<>();
                            postMap.put("selected_packets", selected_packets);
                            postMap.put("selected_channels", selected_channels);

                            postMap.put("totalMd5", myMd5);


                            data = _AppHttp.Post(subApp, "https://cdn.channels.example/dataChannels/put", gson.toJson(postMap));

                            ChannelsSyncStruct syncStruct2 = gson.fromJson(data, ChannelsSyncStruct.class);
                            // When the post fails or returns a false status, the stored
                            // fingerprint stays unchanged, so the next sync tries again.
                            if (syncStruct2!=null && syncStruct2.status) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("chSync/totalMd5", myMd5);
                                editor.apply();
                            }
                        }
                    }
                } catch (Exception ex) {

                }
                // Runs even after an exception, reporting the fingerprint whether or not it was
                // saved.
                callback.cb(true, myMd5);
            });


        } catch (Exception ex) {
            // An earlier failure, for example MD5 being unavailable, reports an empty fingerprint.
            callback.cb(true, "");
        }


    }

}
