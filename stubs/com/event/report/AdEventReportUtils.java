// Stand-in for the event-report SDK (no registry serves it): logs each event in place of sending it.
package com.event.report;

import android.util.Log;

import java.util.Arrays;

/**
 * Each call logs the event name and its arguments at info level, in the form requestFailNativeAd
 * [id, from, reason].
 */
public class AdEventReportUtils {
    static final String TAG = "AdEventReport";

    static void report(String event, String... values) {
        Log.i(TAG, event + " " + Arrays.toString(values));
    }

    public static void requestStartNativeAd(String adId, String adFrom) {
        report("requestStartNativeAd", adId, adFrom);
    }

    public static void requestSuccessNativeAd(String adId, String adFrom) {
        report("requestSuccessNativeAd", adId, adFrom);
    }

    public static void requestFailNativeAd(String adId, String adFrom, String reason) {
        report("requestFailNativeAd", adId, adFrom, reason);
    }

    public static void adExposedNativeAd(String adId, String adFrom) {
        report("adExposedNativeAd", adId, adFrom);
    }

    public static void adClickNativeAd(String adId, String adFrom) {
        report("adClickNativeAd", adId, adFrom);
    }
}
