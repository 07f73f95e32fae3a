package com.taldario.oggi_in_tv;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.compose.ui.platform.AndroidUiDispatcher;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;

import com.google.firebase.FirebaseApp;
import com.taldario.common.Interstitial;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import kotlin.coroutines.ContinuationInterceptor;

/**
 * The host's part under Robolectric: it starts the stub server, and since Robolectric creates the
 * manifest's content providers only after Application.onCreate, FirebaseApp is initialised here
 * first, as FirebaseInitProvider would, and WorkManager, as the
 * manifest's WorkManagerInitializer would.
 */
public class TestSubApp extends SubApp {
    @Override
    public void onCreate() {
        // Android's runtime always has a default handler; Crashlytics hands crashes on to it and
        // ends the process itself when there is none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // The device is in Italy, as the guide's viewers and its server are: "today" is Rome's day.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        StubServer.start();
        FirebaseApp.initializeApp(this);
        // Robolectric makes a new Application for each test: WorkManager gets one for it too.
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createWorkManager(this, new Configuration.Builder().build()));
        // The device is online: its network has internet and is validated, as WorkManager asks.
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Compose's main dispatcher outlives a test and may wait for a frame that the last test's
        // looper dropped: let it run its queue, as that frame would.
        Object dispatcher = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
        ((Choreographer.FrameCallback) ReflectionHelpers.getField(dispatcher, "dispatchCallback"))
                .doFrame(SystemClock.uptimeMillis() * 1_000_000L);
        // Each test is a new start of the app: its singletons begin anew too.
        ReflectionHelpers.setStaticField(Interstitial.class, "INSTANCE", null);
        super.onCreate();
    }
}
