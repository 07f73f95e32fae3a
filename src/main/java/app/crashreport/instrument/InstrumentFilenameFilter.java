/*
 * One FilenameFilter class serves six file-matching rules, chosen by the branch given at
 * construction. Branches 0 to 2 call the instrument utility checks, 3 calls the error report
 * handler's, and 4 and every other value call two Crashlytics persistence checks. accept returns
 * whatever the chosen check returns for the directory and name.
 */
package app.crashreport.instrument;

import com.facebook.internal.instrument.InstrumentUtility;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class InstrumentFilenameFilter implements FilenameFilter {

    /**
     * Values above 4 and negatives all fall to the default case, so they match the same files as
     * each other.
     */
    public final int branch;

    public InstrumentFilenameFilter(int branch) {
        this.branch = branch;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.branch) {
            case 0:
                return InstrumentUtility.c(file, str);
            case 1:
                return InstrumentUtility.b(file, str);
            case 2:
                return InstrumentUtility.a(file, str);
            case 3:
                return ErrorReportHandler.c(file, str);
            case 4:
                return CrashlyticsReportPersistence.b(file, str);
            default:
                return CrashlyticsReportPersistence.d(file, str);
        }
    }
}
