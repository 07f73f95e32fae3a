/*
 * Routes a completed Graph request's response to an instrumentation handler chosen by branch. With
 * 0, the stored data goes as InstrumentData to the exception analyzer; any other value passes it
 * as an ArrayList to the error report handler.
 */
package app.crashreport.instrument;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.instrument.ExceptionAnalyzer;
import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;

import java.util.ArrayList;

public final class InstrumentCallbackDispatcher implements GraphRequest.Callback {

    public final int branch;
    /**
     * Held as Object and cast only in onCompleted, so its type must match branch or the cast
     * throws ClassCastException when the response arrives.
     */
    public final Object data;

    public InstrumentCallbackDispatcher(Object data, int branch) {
        this.branch = branch;
        this.data = data;
    }

    @Override
    public final void onCompleted(final GraphResponse graphResponse) {
        switch (this.branch) {
            case 0:
                ExceptionAnalyzer.a((InstrumentData) this.data, graphResponse);
                break;
            default:
                ErrorReportHandler.b((ArrayList) this.data, graphResponse);
                break;
        }
    }

}
