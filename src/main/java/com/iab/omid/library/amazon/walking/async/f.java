/*
 * Runs in the background and returns null when the c_2.h check on d and b.a() succeeds. Otherwise
 * it stores d into b and returns d as a string. On the UI side, a non-empty result is handed to
 * the matching ad sessions before the superclass finishes.
 */
package com.iab.omid.library.amazon.walking.async;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends a_2 {
    @Override
    public String doInBackground(Object... params) {
        if (com.iab.omid.library.amazon.utils.c_2.h(this.d, this.b.a())) {
            return null;
        }
        this.b.a(this.d);
        return this.d.toString();
    }

    @Override
    public void onPostExecute(String str) {
        // A null result from doInBackground skips publishing, as does an empty one; the superclass
        // call below still runs either way.
        if (!TextUtils.isEmpty(str)) {
            b(str);
        }
        super.onPostExecute(str);
    }

    public f(b.b_2 callback, HashSet<String> hashSet, JSONObject json, long time) {
        super(callback, hashSet, json, time);
    }

    // Hands the state to every active ad session whose id belongs to this task
    private void b(String str) {
        com.iab.omid.library.amazon.internal.c_2 instance = com.iab.omid.library.amazon.internal.c_2.c();
        if (instance != null) {
            for (com.iab.omid.library.amazon.adsession.a_2 adSession : instance.b()) {
                if (this.c.contains(adSession.getAdSessionId())) {
                    // Each matching session receives the same string together with this task's e
                    // value.
                    adSession.getAdSessionStatePublisher().b(str, this.e);
                }
            }
        }
    }
}
