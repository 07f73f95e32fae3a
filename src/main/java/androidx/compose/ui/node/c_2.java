/*
 * One Comparator class serves many sorting sites: the int given to the constructor picks which
 * ordering compare applies, covering layout nodes, pairs, instrument report data, error report
 * data, doubles, files and strings. Each call switches on that id and casts both arguments to the
 * type its case expects, so passing elements of another type throws ClassCastException.
 */
package androidx.compose.ui.node;

import androidx.compose.ui.text.android.LayoutIntrinsicsKt;

import com.facebook.internal.instrument.InstrumentData;
import com.facebook.internal.instrument.anrreport.ANRHandler;
import com.facebook.internal.instrument.crashreport.CrashHandler;
import com.facebook.internal.instrument.errorreport.ErrorReportData;
import com.facebook.internal.instrument.errorreport.ErrorReportHandler;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.taldario.oggi_in_tv.Fragment_Time;

import java.io.File;
import java.util.Comparator;

import kotlin.Pair;

/* Shared comparator whose ordering is chosen by the id passed to the constructor. */
public final class c_2 implements Comparator {
    /**
     * Ordering id; final, so a comparator's ordering never changes after construction.
     */
    public final int a;

    public c_2(int i) {
        this.a = i;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Ids 8, 9, 11, 12, 13 and every id outside 0 to 13, negatives included, end in plain
        // String order.
        switch (this.a) {
            case 0:
                return LayoutNode.a((LayoutNode) first, (LayoutNode) second);
            case 1:
                return LayoutIntrinsicsKt.a((Pair) first, (Pair) second);
            case 2:
                return ANRHandler.b((InstrumentData) first, (InstrumentData) second);
            case 3:
                return ((CrashHandler.Companion) null).b((InstrumentData) first, (InstrumentData) second);
            case 4:
                return ErrorReportHandler.a((ErrorReportData) first, (ErrorReportData) second);
            case 5:
                // Double.compareTo puts -0.0 before 0.0 and NaN after every other value, so
                // sorting [NaN, 1.0, -0.0, 0.0] gives [-0.0, 0.0, 1.0, NaN].
                return ((Double) first).compareTo((Double) second);
            case 6:
                return CrashlyticsReportPersistence.c((File) first, (File) second);
            case 7:
                return CrashlyticsReportPersistence.a((File) first, (File) second);
            case 8:
                // Lexicographic by UTF-16 code unit, so uppercase sorts before lowercase: "Z"
                // comes before "a".
                return ((String) first).compareTo((String) second);
            case 9:
                return ((String) first).compareTo((String) second);
            case 10:
                return Fragment_Time.compareItems((String) first, (String) second);
            case 11:
                return ((String) first).compareTo((String) second);
            case 12:
                return ((String) first).compareTo((String) second);
            case 13:
                return ((String) first).compareTo((String) second);
            default:
                return ((String) first).compareTo((String) second);
        }
    }
}
