/*
 * A single Runnable class serves many call sites: each instance stores an id and three arguments,
 * and run passes the three arguments to the static or companion method that the id selects. The
 * arguments are captured once in the constructor and are final, so every run of one instance makes
 * the same call. Each case casts the stored objects to the types its target expects, so a
 * mismatched argument throws ClassCastException only when run executes.
 */
package androidx.room;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.utils.futures.SettableFuture;

import com.amazon.aps.ads.util.adview.ApsAdViewImpl;
import com.amazon.device.ads.DtbOmSdkSessionManager;
import com.facebook.bolts.CancellationToken;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.google.android.gms.common.util.BiConsumer;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.iab.omid.library.amazon.adsession.FriendlyObstructionPurpose;
import com.taldario.oggi_in_tv.Fragment_TimelineView;
import com.taldario.oggi_in_tv.HandlerCB;
import com.taldario.oggi_in_tv.SubApp;
import com.taldario.oggi_in_tv._Api;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/* Shared runnable that forwards its three captured values to the target chosen by the id. */
public final class e_2 implements Runnable {
    /**
     * Target id; 0 to 12 select specific calls, any other value selects the default branch.
     */
    public final int a;
    /**
     * First, second and third arguments in the order they are handed to the selected target.
     */
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * The id is the last constructor parameter but is stored in field a.
     */
    public e_2(Object first, Object second, Object third, int i) {
        this.a = i;
        this.b = first;
        this.c = second;
        this.d = third;
    }

    @Override
    public final void run() {
        // Fields are read into locals once, before the switch.
        int id = this.a;
        Object third = this.d;
        Object second = this.c;
        Object first = this.b;
        switch (id) {
            case 0:
                QueryInterceptorDatabase.d((QueryInterceptorDatabase) first, (String) second, (Object[]) third);
                // Each case returns at once, so no case falls through into the next.
                return;
            case 1:
                QueryInterceptorDatabase.e((QueryInterceptorDatabase) first, (String) second, (List) third);
                return;
            case 2:
                WorkerUpdater.c((SettableFuture) first, (WorkManagerImpl) second, (WorkRequest) third);
                return;
            case 3:
                ApsAdViewImpl.d((ApsAdViewImpl) first, (String) second, (ValueCallback) third);
                return;
            case 4:
                DtbOmSdkSessionManager.c((DtbOmSdkSessionManager) first, (View) second, (FriendlyObstructionPurpose) third);
                return;
            case 5:
                // The first and last arguments are a cancellation token and a Callable, with the
                // completion source between them, unlike case 6 where the Callable comes first.
                Task.Companion.f((CancellationToken) first, (TaskCompletionSource) second, (Callable) third);
                return;
            case 6:
                // Uses the TaskCompletionSource from com.google.android.gms.tasks, a different
                // type from the bolts one in case 5.
                Utils.e((Callable) first, (Executor) second, (com.google.android.gms.tasks.TaskCompletionSource) third);
                return;
            case 7:
                SessionManager.a((SessionManager) first, (Context) second, (PerfSession) third);
                return;
            case 8:
                // Cases 8, 9 and 10 send a trace, network request or gauge metric, each with an
                // application process state, to the same TransportManager through different static
                // entry points.
                TransportManager.f((TransportManager) first, (TraceMetric) second, (ApplicationProcessState) third);
                return;
            case 9:
                TransportManager.e((TransportManager) first, (NetworkRequestMetric) second, (ApplicationProcessState) third);
                return;
            case 10:
                TransportManager.a((TransportManager) first, (GaugeMetric) second, (ApplicationProcessState) third);
                return;
            case 11:
                ConfigGetParameterHandler.a((BiConsumer) first, (String) second, (ConfigContainer) third);
                return;
            case 12:
                Fragment_TimelineView.onGetData((Fragment_TimelineView) first, (String) second, (String) third);
                return;
            default:
                // Every id outside 0 to 12 reaches this call, so an unexpected id still runs it
                // and fails only if the casts do not match.
                _Api.runFilterChannels((SubApp) first, (String) second, (HandlerCB) third);
                return;
        }
    }
}
