package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taldario.common._AppCommon;
import com.taldario.oggi_in_tv.Fragment_DocumentariOggi_List_Struct;
import com.taldario.oggi_in_tv._AppInterface;
import com.taldario.utilities.CanaleListaProgrammi;

import java.util.ArrayList;

/**
 * One class serves three callback interfaces; what each field holds depends on the entry point
 * called.
 */
public final class TransportTaskDispatcher implements SynchronizationGuard.CriticalSection, Continuation, _AppInterface {

    /**
     * Only OpenView reads branch; execute and then use the fields regardless of it.
     */
    public final int branch;
    public final Object owner;
    public final Object first;
    public final Object second;

    public TransportTaskDispatcher(Object owner, Object first, Object second, int branch) {
        this.branch = branch;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void OpenView() {
        switch (this.branch) {
            case 2:
                _AppCommon.openDetailFromTimeViewAt(
                        (ArrayList)this.owner,
                        (CanaleListaProgrammi)this.first,
                        (Context)this.second
                );
                break;
            default:
                _AppCommon.openDetailFromViewArray(
                        (Fragment_DocumentariOggi_List_Struct[])this.owner,
                        (Integer)this.first,
                        (Context)this.second
                );
                break;
        }
    }

    @Override
    public final Object execute() {
        return DefaultScheduler.b(
                (DefaultScheduler)this.owner,
                (TransportContext)this.first,
                (EventInternal)this.second
        );
    }

    @Override
    public final Object then(final Task task) {
        return FirebaseRemoteConfig.g(
                (FirebaseRemoteConfig)this.owner,
                (Task)this.first,
                (Task)this.second,
                task
        );
    }
}
