// Stand-in for Bugly's CrashReport (crash reporting is not served here): keeps the app id that it
// was started with, so that a test can read it.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
