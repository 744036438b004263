// Stand-in for the Play Billing client library (billing service, not rebuilt here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers "unpaid": by default setup succeeds, but no products or purchases are known and a
 * purchase flow ends with USER_CANCELED. Callbacks are posted on the main looper. The static
 * test hooks below change those answers; reset() restores the defaults.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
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

    /** Passed to onBillingSetupFinished; the client is connected only if its code is OK. */
    public static BillingResult setupResult;
    /** Products known to querySkuDetailsAsync, by sku type; only the requested skus are answered. */
    public static final Map<String, List<SkuDetails>> skuDetails = new HashMap<>();
    /** Result of querySkuDetailsAsync by sku type (absent means OK); a non-OK one comes with a null list. */
    public static final Map<String, BillingResult> skuDetailsResults = new HashMap<>();
    /** Purchases answered by queryPurchases, by sku type; consumeAsync removes the consumed one. */
    public static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    /** Returned by launchBillingFlow; only when OK is onPurchasesUpdated then called. */
    public static BillingResult launchResult;
    /** Passed to onPurchasesUpdated after a launched flow (default USER_CANCELED). */
    public static BillingResult purchasesUpdatedResult;
    /** Passed with it (default null). */
    public static List<Purchase> purchasesUpdatedList;

    private static final List<BillingClient> liveClients = new ArrayList<>();

    static {
        reset();
    }

    /** Restores the "unpaid" defaults and forgets live clients. */
    public static void reset() {
        setupResult = result(BillingResponseCode.OK);
        skuDetails.clear();
        skuDetailsResults.clear();
        ownedPurchases.clear();
        launchResult = result(BillingResponseCode.OK);
        purchasesUpdatedResult = result(BillingResponseCode.USER_CANCELED);
        purchasesUpdatedList = null;
        liveClients.clear();
    }

    /**
     * Drops every connecting or connected client: each one's onBillingServiceDisconnected is
     * posted, a pending setup is never delivered, and later calls answer SERVICE_DISCONNECTED.
     */
    public static void disconnect() {
        for (Iterator<BillingClient> it = liveClients.iterator(); it.hasNext(); ) {
            final BillingClient client = it.next();
            it.remove();
            if (client.state == CONNECTING || client.state == CONNECTED) {
                client.state = DISCONNECTED;
                final BillingClientStateListener listener = client.stateListener;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBillingServiceDisconnected();
                    }
                });
            }
        }
    }

    // ---- Client -----------------------------------------------------------------------------

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClientStateListener stateListener;
    private int state = DISCONNECTED;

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
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        if (state == CONNECTED) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(result(BillingResponseCode.OK));
                }
            });
            return;
        }
        state = CONNECTING;
        if (!liveClients.contains(this)) {
            liveClients.add(this);
        }
        final BillingResult setup = setupResult;
        post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = setup.getResponseCode() == BillingResponseCode.OK ? CONNECTED : DISCONNECTED;
                listener.onBillingSetupFinished(setup);
            }
        });
    }

    public void endConnection() {
        state = CLOSED;
        liveClients.remove(this);
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(state == CONNECTED ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        BillingResult answer;
        List<SkuDetails> found = null;
        if (state != CONNECTED) {
            answer = result(BillingResponseCode.SERVICE_DISCONNECTED);
        } else {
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
        if (state != CONNECTED) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        BillingResult launched = launchResult;
        if (launched.getResponseCode() != BillingResponseCode.OK) {
            return launched;
        }
        final BillingResult updated = purchasesUpdatedResult;
        final List<Purchase> purchases = purchasesUpdatedList == null ? null : new ArrayList<>(purchasesUpdatedList);
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(updated, purchases);
            }
        });
        return launched;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (state != CONNECTED) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
        }
        List<Purchase> owned = ownedPurchases.get(skuType);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK),
                owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (state != CONNECTED) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            for (Map.Entry<String, List<Purchase>> entry : ownedPurchases.entrySet()) {
                List<Purchase> kept = new ArrayList<>(entry.getValue());
                for (Iterator<Purchase> it = kept.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
                if (code == BillingResponseCode.OK) {
                    entry.setValue(kept);
                    break;
                }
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
