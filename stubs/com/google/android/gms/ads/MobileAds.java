// Stand-in for Google Mobile Ads' MobileAds (ads are not served here). It initializes at once and
// loads every ad unit, except a blank one and the units that a test names in failingAdUnits, which
// fail as no fill. Answers come on the main looper, later than the call, as the real SDK's do.
// Each impression earns paidValue (0 micros in USD unless a test sets another).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public class MobileAds {

    /** Ad unit ids whose loads fail with no fill. */
    public static final Set<String> failingAdUnits = new HashSet<>();

    /** What each impression earns, handed to the ad's paid event listener. */
    public static AdValue paidValue = new AdValue(0, "USD", 0);

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Loads one ad of that unit: loaded runs, else failed with the reason. */
    public static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid request: no ad unit id."));
            } else if (failingAdUnits.contains(adUnitId)) {
                failed.accept(new LoadAdError(3, "No fill."));
            } else {
                loaded.run();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
