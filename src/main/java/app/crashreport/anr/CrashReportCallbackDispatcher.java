/*
 * Forwards a finished Graph request's response, together with a stored list, to one of two
 * crash-reporting handlers picked by an integer fixed at construction. Branch 0 goes to the ANR
 * handler, and every other value takes the default branch.
 */
package app.crashreport.anr;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;

import java.util.List;

public final class CrashReportCallbackDispatcher implements GraphRequest.Callback {

    /**
     * Only 0 is singled out, so 1, 2 or -1 all behave the same.
     */
    public final int branch;
    /**
     * The constructor stores the reference as given, and the handler receives this same list along
     * with the response.
     */
    public final List items;

    public CrashReportCallbackDispatcher(List items, int branch) {
        this.branch = branch;
        this.items = items;
    }

    @Override
    public final void onCompleted(final GraphResponse response) {
        switch (this.branch) {
            case 0:
                ANRHandler.a(this.items, response);
                break;
            default:
                ((CrashHandler.Companion)null).a(this.items, response);
                break;
        }
    }
}
