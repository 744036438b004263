// Stand-in for the Play Billing client library (billing service, not rebuilt here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers "unpaid": setup succeeds, but no products or purchases are known and a launched
 * purchase flow ends with USER_CANCELED. Callbacks are posted on the main looper. The static
 * test hooks below change those answers; reset() restores the defaults.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";

        private FeatureType() {
        }
    }

    // ---- Test hooks -------------------------------------------------------------------------

    /** Products known to querySkuDetailsAsync, by sku type; only the requested skus are answered. */
    public static final Map<String, List<SkuDetails>> skuDetails = new HashMap<>();
    /** Result of querySkuDetailsAsync by sku type (absent means OK); a non-OK one comes with a null list. */
    public static final Map<String, BillingResult> skuDetailsResults = new HashMap<>();
    /** Purchases answered by queryPurchases, by sku type; consumeAsync removes the consumed one. */
    public static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    /** Returned by launchBillingFlow when connected (default OK). */
    public static BillingResult launchResult;
    /** The params of the last launchBillingFlow call. */
    public static BillingFlowParams launchedParams;

    private static final List<BillingClient> connectedClients = new ArrayList<>();

    static {
        reset();
    }

    /** Restores the "unpaid" defaults and forgets connected clients. */
    public static void reset() {
        skuDetails.clear();
        skuDetailsResults.clear();
        ownedPurchases.clear();
        launchResult = result(BillingResponseCode.OK);
        launchedParams = null;
        connectedClients.clear();
    }

    /** Drops every connected client: its onBillingServiceDisconnected is posted. */
    public static void disconnect() {
        for (final BillingClient client : connectedClients) {
            client.connected = false;
            post(new Runnable() {
                @Override
                public void run() {
                    client.stateListener.onBillingServiceDisconnected();
                }
            });
        }
        connectedClients.clear();
    }

    // ---- Client -----------------------------------------------------------------------------

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null || !pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Context, listener and pending purchases are required.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Setup always reports OK on the main looper in this stub, whereas the real client binds to
     * the Play billing service and can report other codes such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        connected = true;
        connectedClients.add(this);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        connected = false;
        connectedClients.remove(this);
    }

    /**
     * The feature name is ignored here: any feature is OK while connected, unlike the real client,
     * which answers FEATURE_NOT_SUPPORTED where the Play Store lacks it.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult answer = result(BillingResponseCode.SERVICE_DISCONNECTED);
        List<SkuDetails> found = null;
        if (connected) {
            answer = skuDetailsResults.get(params.getSkuType());
            if (answer == null) {
                answer = result(BillingResponseCode.OK);
            }
            if (answer.getResponseCode() == BillingResponseCode.OK) {
                found = new ArrayList<>();
                List<SkuDetails> known = skuDetails.get(params.getSkuType());
                if (known != null) {
                    for (SkuDetails details : known) {
                        if (params.getSkusList().contains(details.getSku())) {
                            found.add(details);
                        }
                    }
                }
            }
        }
        final BillingResult finalAnswer = answer;
        final List<SkuDetails> finalFound = found;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(finalAnswer, finalFound);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedParams = params;
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // No purchase screen is shown in this stub: an OK launch always ends in a posted
        // USER_CANCELED with a null list, whereas the real client opens the Play purchase flow and
        // reports what the user did.
        if (launchResult.getResponseCode() == BillingResponseCode.OK) {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return launchResult;
    }

    /** The list is null when not connected, as in the real library. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> owned = ownedPurchases.get(skuType);
        return new Purchase.PurchasesResult(owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (connected) {
            code = BillingResponseCode.ITEM_NOT_OWNED;
            for (Map.Entry<String, List<Purchase>> entry : ownedPurchases.entrySet()) {
                List<Purchase> kept = new ArrayList<>(entry.getValue());
                for (Purchase purchase : entry.getValue()) {
                    if (code != BillingResponseCode.OK && purchase.getPurchaseToken().equals(token)) {
                        kept.remove(purchase);
                        code = BillingResponseCode.OK;
                    }
                }
                entry.setValue(kept);
            }
        }
        final BillingResult answer = result(code);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
