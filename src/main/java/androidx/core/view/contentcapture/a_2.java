/*
 * Static wrappers over newer Android APIs: binding a service with an Executor for callbacks,
 * creating a view structure from a content capture session, and setting an audio capture policy.
 * They forward arguments directly and hold no state.
 */
package androidx.core.view.contentcapture;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioAttributes;
import android.view.View;
import android.view.ViewStructure;
import android.view.contentcapture.ContentCaptureSession;

import java.util.concurrent.Executor;

public abstract class a_2 {
    public static boolean A(
            Context context,
            Intent service,
            ServiceConnection conn,
            int flags,
            Executor executor
    ) {
        // The platform overload takes flags and executor before the connection, so the wrapper
        // reorders its parameters; ServiceConnection callbacks run on the given executor.
        return context.bindService(service, flags, executor, conn);
    }

    public static ViewStructure f(
            View rootView,
            ContentCaptureSession contentCaptureSession
    ) {
        return contentCaptureSession.newViewStructure(rootView);
    }

    public static void m(
            AudioAttributes.Builder builder,
            int allowedCapturePolicy
    ) {
        // The policy value is passed unchecked to the platform builder.
        builder.setAllowedCapturePolicy(allowedCapturePolicy);
    }
}
