// Stand-in for the Tapjoy SDK (ad service, not rebuilt here). Hooks: connectNext, fillNext (one-shot),
// balance (kept currency, 0 at first). Callbacks are posted on the main looper.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class Tapjoy {
    public static boolean fillNext;
    public static boolean connectNext;
    public static int balance;

    private static final String CURRENCY = "points";

    private Tapjoy() {}

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void connect(Context context, String sdkKey, Map<String, ?> flags, TJConnectListener listener) {
        final boolean ok = connectNext;
        connectNext = false;
        post(() -> {
            if (listener == null) return;
            if (ok) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void setDebugEnabled(boolean enable) {}

    /**
     * Consent, user ID and app data version setters keep nothing here.
     */
    public static void setUserConsent(String value) {}

    public static void setUserID(String userId) {}

    public static void setAppDataVersion(String version) {}

    public static void onActivityStart(Activity activity) {}

    public static void onActivityStop(Activity activity) {}

    /**
     * Reads the local balance field; no server is asked and the failure callback is never called
     * here.
     */
    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        post(() -> listener.onGetCurrencyBalanceResponse(CURRENCY, balance));
    }

    /**
     * Any amount is added here, with no server and no failure path.
     */
    public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
        post(() -> {
            balance += amount;
            listener.onAwardCurrencyResponse(CURRENCY, balance);
        });
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        post(() -> {
            if (amount > balance) {
                listener.onSpendCurrencyResponseFailure("balance too low");
                return;
            }
            balance -= amount;
            listener.onSpendCurrencyResponse(CURRENCY, balance);
        });
    }
}
