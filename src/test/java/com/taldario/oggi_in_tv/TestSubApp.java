package com.taldario.oggi_in_tv;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;

/**
 * The host's part under Robolectric: it starts the stub server, and since Robolectric creates the
 * manifest's content providers only after Application.onCreate, FirebaseApp is initialised here
 * first, as FirebaseInitProvider would.
 */
public class TestSubApp extends SubApp {
    @Override
    public void onCreate() {
        // Android's runtime always has a default handler; Crashlytics hands crashes on to it and
        // ends the process itself when there is none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        StubServer.start();
        FirebaseApp.initializeApp(this);
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, new Configuration.Builder().build());
        super.onCreate();
    }
}
