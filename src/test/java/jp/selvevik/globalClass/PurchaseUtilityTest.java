/*
 * Tests PurchaseUtility against the billing client, using BillingClient's static lists of offered
 * details, query results, owned purchases and launch parameters, which reset() clears before each
 * test. Billing results land on the main looper, so idle() must run before state such as initState
 * or statusCode is checked. initState goes from 0, to 1 while connecting, to 2 when ready, or to
 * -1 on failure. Purchase and detail strings are built by json() with token "t" + sku and
 * signature "s" + sku, so the expected lists can be written out directly.
 */
package jp.selvevik.globalClass;

import static com.android.billingclient.api.BillingClient.SkuType.INAPP;
import static com.android.billingclient.api.BillingClient.SkuType.SUBS;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilityTest {
    private Global global;
    private PurchaseUtility pu;
    private final String[] gem = {"gem"}, vip = {"vip"};

    @Before
    public void start() {
        BillingClient.reset();
        global = Robolectric.buildActivity(Activity.class).setup().get().global;
        pu = global.store;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static String json(String sku) {
        // purchaseState 0 marks a completed purchase; the tests use 4 for one that is still
        // pending.
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t" + sku + "\",\"purchaseState\":0}";
    }

    private static Purchase bought(String sku) throws Exception {
        return new Purchase(json(sku), "s" + sku);
    }

    private static void offer(String type, String sku) throws Exception {
        BillingClient.skuDetails.put(type, asList(new SkuDetails(json(sku))));
    }

    @Test
    public void engineBindsAndStartsAPurchaseThatEndsUnpaid() throws Exception {
        assertSame(pu, global.mNative.getPurchaseUtilityObj());
        offer(INAPP, "gem");
        offer(SUBS, "vip");
        assertEquals(0, pu.initState);
        pu.bindService(gem, vip);
        assertEquals(1, pu.initState);
        idle();
        assertEquals(2, pu.initState);
        assertEquals(asList(json("gem"), json("vip")), pu.resultSkuDetails);

        assertTrue(pu.startPurchase("gem"));
        // statusCode stays 999 until the launched flow answers; the account id passed is Global's
        // UUID.
        assertEquals(999, pu.statusCode);
        assertEquals("gem", BillingClient.launchedParams.getSkuDetails().getSku());
        assertEquals(global.UUID, BillingClient.launchedParams.getObfuscatedAccountId());
        idle();
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, pu.statusCode);
        assertTrue(pu.resultPurchaseDatas.isEmpty());
    }

    @Test
    public void bindServiceEndsWithoutInAppProductsAndFailsOnQueryErrorOrDisconnect() throws Exception {
        offer(SUBS, "vip");
        pu.bindService(gem, vip);
        idle();
        // With no in-app offers, binding still finishes and keeps only the subscription details.
        assertEquals(2, pu.initState);
        assertEquals(asList(json("vip")), pu.resultSkuDetails);

        // Code 6 for the in-app query fails the bind, and that code becomes the status.
        BillingClient.skuDetailsResults.put(INAPP, result(6));
        pu.bindService(gem, vip);
        idle();
        assertEquals(-1, pu.initState);
        assertEquals(6, pu.statusCode);

        BillingClient.skuDetailsResults.clear();
        offer(INAPP, "gem");
        pu.bindService(gem, vip);
        idle();
        assertEquals(2, pu.initState);
        // Losing the connection after a successful bind sets -1 and status -999.
        BillingClient.disconnect();
        idle();
        assertEquals(-1, pu.initState);
        assertEquals(-999, pu.statusCode);
    }

    @Test
    public void startPurchaseRefusesUnknownSkuCutsTheAccountIdAndKeepsALaunchError() throws Exception {
        offer(INAPP, "gem");
        offer(SUBS, "vip");
        pu.bindService(gem, vip);
        idle();
        // An unknown sku launches nothing and returns false, leaving statusCode at 0.
        assertFalse(pu.startPurchase("coin"));
        assertEquals(0, pu.statusCode);
        assertNull(BillingClient.launchedParams);

        String uuid = global.UUID + global.UUID;
        global.UUID = uuid;
        BillingClient.launchResult = result(7);
        // The launch error code is kept while true is still returned; the doubled UUID is cut to
        // its first 64 characters.
        assertTrue(pu.startPurchase("vip"));
        assertEquals(7, pu.statusCode);
        assertEquals(uuid.substring(0, 64), BillingClient.launchedParams.getObfuscatedAccountId());
    }

    @Test
    public void onPurchasesUpdatedKeepsOnlyPurchasedItemsAligned() throws Exception {
        pu.statusCode = 999;
        // An OK result with a null list leaves the status unchanged.
        pu.onPurchasesUpdated(result(0), null);
        assertEquals(999, pu.statusCode);

        Purchase pending = new Purchase("{\"productId\":\"gold\",\"purchaseState\":4}", "sgold");
        // The pending purchase is dropped, so data and signatures stay at matching indexes.
        pu.onPurchasesUpdated(result(0), asList(bought("gem"), pending, bought("vip")));
        assertEquals(0, pu.statusCode);
        assertEquals(asList(json("gem"), json("vip")), pu.resultPurchaseDatas);
        assertEquals(asList("sgem", "svip"), pu.resultPurchaseSigs);

        // A null result gives -998; any other code is stored as it is.
        pu.onPurchasesUpdated(null, null);
        assertEquals(-998, pu.statusCode);
        pu.onPurchasesUpdated(result(1), null);
        assertEquals(1, pu.statusCode);
    }

    @Test
    public void ownedItemsComeSubscriptionsFirstAndConsumeAndClearTheResults() throws Exception {
        Purchase pending = new Purchase("{\"productId\":\"gold\",\"purchaseState\":4}", "sgold");
        BillingClient.ownedPurchases.put(INAPP, asList(bought("gem"), pending, bought("gem2")));
        BillingClient.ownedPurchases.put(SUBS, asList(bought("vip")));
        pu.bindService(gem, vip);
        idle();
        pu.onPurchasesUpdated(result(0), asList(bought("gem2"), bought("gem"), bought("vip")));

        // Asking for "gem" moves its entry out of the result lists into purchaseDataList and
        // leaves gem2 and vip behind.
        assertEquals(0, pu.getAllPurchaseItem("gem"));
        assertEquals(asList(json("gem")), pu.purchaseDataList);
        assertEquals(asList("sgem"), pu.purchaseSigList);
        assertEquals(asList(json("gem2"), json("vip")), pu.resultPurchaseDatas);
        assertEquals(asList("sgem2", "svip"), pu.resultPurchaseSigs);

        // Consuming is done by token; "tgem" is gem's token.
        pu.consumePurchase("tgem");
        idle();
        // An empty sku gets every item left, subscriptions first, without the consumed gem or the
        // pending one, and empties the result lists.
        assertEquals(0, pu.getAllPurchaseItem(""));
        assertEquals(asList(json("vip"), json("gem2")), pu.purchaseDataList);
        assertEquals(asList("svip", "sgem2"), pu.purchaseSigList);
        assertTrue(pu.resultPurchaseDatas.isEmpty());
        assertTrue(pu.resultPurchaseSigs.isEmpty());
    }
}
