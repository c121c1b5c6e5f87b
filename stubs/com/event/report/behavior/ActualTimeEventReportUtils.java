// Stand-in for the event-report SDK (no registry serves it): logs the event in place of sending it.
package com.event.report.behavior;

import android.util.Log;

public class ActualTimeEventReportUtils {
    public static void behavioralAdClickedEvent() {
        Log.i("AdEventReport", "behavioralAdClickedEvent []");
    }
}
