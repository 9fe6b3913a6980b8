// Stand-in for AppsFlyer's SDK (attribution is not served here): keeps the dev key it was
// initialized with, whether it started, this install's AppsFlyer id, the OAID and each logged
// in-app event, so that a test can read them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    /** One logged in-app event. */
    public static class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final String uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private String devKey;
    private boolean started;
    private String oaid;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setOaidData(String oaid) {
        this.oaid = oaid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        loggedEvents.add(new LoggedEvent(eventName, eventValues));
    }

    public String getDevKey() {
        return devKey;
    }

    public boolean isStarted() {
        return started;
    }

    public String getOaidData() {
        return oaid;
    }

    public List<LoggedEvent> getLoggedEvents() {
        return loggedEvents;
    }
}
