package com.taldario.oggi_in_tv;

import com.google.firebase.FirebaseApp;

/**
 * The host's part under Robolectric: it creates the manifest's content providers only after
 * Application.onCreate, so FirebaseApp is initialised here first, as FirebaseInitProvider would.
 */
public class TestSubApp extends SubApp {
    @Override
    public void onCreate() {
        StubServer.start();
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
