/*
 * Wraps the Play Billing client for the game. bindService connects and loads product details,
 * in-app items first and then subscriptions; startPurchase opens the purchase screen, and
 * onPurchasesUpdated collects completed purchases. getAllPurchaseItem lists owned purchases and
 * consumePurchase consumes a token. Most steps finish on billing callbacks, so results are left in
 * shared fields (initState, statusCode, skuDetailMap and the string lists) for callers to poll.
 * startPurchase only finds products after the detail queries have filled skuDetailMap, and every
 * method except onDestroy uses mBillingClient as built by bindService.
 */
package jp.selvevik.globalClass;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseUtility implements PurchasesUpdatedListener {
    private final static int RES_OK = 0;            // SUCCESS
    private final static int RES_CANCELED = 1;      // USER_CANCELED
    private final static int RES_OWNED = 7;         // ITEM_ALREADY_OWNED
    /**
     * startPurchase sets this while the purchase screen is open. onPurchasesUpdated or a failed
     * launch replaces it, so a caller polls statusCode until it is no longer 999.
     */
    private final static int PURCHASING = 999;      // original reserved number, purchasing now
    // -----------------------------------
    private final static int ERROR_resNull = -998;      // 空のレスポンス
    /**
     * Negative values stay clear of the library's own non-negative response codes.
     */
    private final static int ERROR_Disconnected = -999;     // 独自定義

    private BillingClient mBillingClient;
    private Global global;
    /**
     * Maps product id to details, filled by the detail queries; startPurchase needs the SkuDetails
     * object from here. Entries are only added, so a second bind overwrites them by id.
     */
    private Map<String, SkuDetails> skuDetailMap = new HashMap<>();

    public PurchaseUtility(Global _global) {
        this.global = _global;
    }

    /**
     * bindService sets 1; only the billing callbacks move it to 2 or -1.
     */
    int   initState = 0;            // 未初期化 0 初期化処理中 1 初期化完了 2 エラー -1

    // bindService Start ########################################################################

    ArrayList<String> purchaseDataList = new ArrayList<>();         // 所持アイテム 書き込み
    /**
     * Kept parallel to purchaseDataList: index i in both lists describes the same purchase. Both
     * are filled by getAllPurchaseItem.
     */
    ArrayList<String> purchaseSigList = new ArrayList<>();          // (上と同じ)サイン 書き込み
    /**
     * Holds 0, a billing response code, PURCHASING, or one of the negative local errors.
     */
    int statusCode = 0;                                             // 最後の通信の返り値

    /**
     * @param itemSkuData  インアプリ商品名
     * @param subscSkuData サブスク商品名
     *                  サービス接続、成功後は事前の商品情報を入手
     */
    public void bindService(final String[] itemSkuData, final String[] subscSkuData) {
        Global.log("billing", "bindService", Arrays.toString(itemSkuData), Arrays.toString(subscSkuData));

        // Reset before connecting, so a caller polling the fields sees the new attempt rather than
        // the previous result.
        initState = 1;
        statusCode = 0;
        try {
            BillingClient.Builder builder = BillingClient.newBuilder(global.activity);
            // Pending purchases are allowed here, then skipped later wherever the purchase state
            // is checked for PURCHASED.
            builder.enablePendingPurchases();           // 未決取引を許可
            builder.setListener(this);
            mBillingClient = builder.build();
            // startConnection is asynchronous, so bindService returns before setup finishes.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Global.log("billing", "onBillingSetupFinished", isSupportSubsc());
                    // Goes on to the in-app query whatever billingResult says; isSupportSubsc only
                    // feeds the log.
                    getSkuDetails(itemSkuData, subscSkuData, BillingClient.SkuType.INAPP, false);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Global.log("billing", "onBillingServiceDisconnected:", statusCode, initState);

                    // This can happen after a successful setup too, which turns an initState of 2
                    // back into -1.
                    statusCode = ERROR_Disconnected;
                    initState = -1;
                }
            });
        } catch (Exception e) {
            statusCode = ERROR_Disconnected;
            initState = -1;
        }
    }

    // isEndがtrueなら最後の取得, 失敗したら失敗原因のresponseCodeを書き込み
    // インアプリを先に取得し、その後サブスクを取得
    private void getSkuDetails(final String[] itemList, final String[] subscList, final String itemType, final boolean isEnd) {
        if (!isEnd) {
            // Only the first, in-app pass clears the list, so the subscription pass appends after
            // the items.
            resultSkuDetails.clear();
        }
        List<String> skuList;
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        skuList = new ArrayList<>();
        Collections.addAll(skuList, itemList);
        params.setSkusList(skuList).setType(itemType);

        //service接続成功後に呼び出す
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult == null) {
                    Global.log("billing", "onSkuDetailsResponse: billingResult null");
                    mBillingClient.endConnection();
                    statusCode = ERROR_resNull;
                    initState = -1;
                    return;
                }
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Global.log("billing", "onSkuDetailsResponse: responseCode=", responseCode, debugMessage, "size:", list != null ? list.size() : "null");
                // An OK reply is success even with an empty list, so a game without in-app items
                // or without subscriptions still reaches initState 2.
                if (responseCode == RES_OK && list != null) {
                    // 登録可能な商品リスト
                    // SkuDetails対応表を作成&書き込み(後々の購入時に使う)
                    for(SkuDetails details : list){
                        resultSkuDetails.add(details.getOriginalJson());
                        skuDetailMap.put(details.getSku(), details);
                        Global.log("billing", "item", details.getSku(), details.getOriginalJson());
                    }
                    if (isEnd) {
                        initState = 2;            // 取得完了
                    } else {
                        //ItemSkuの取得成功
                        getSkuDetails(subscList, null, BillingClient.SkuType.SUBS, true);
                    }
                } else {
                    // An OK code with a null list changes no state.
                    if (responseCode != RES_OK) {
                        mBillingClient.endConnection();
                        statusCode = responseCode;
                        initState = -1;
                    }
                }
            }
        });
    }

    /**
     * 購入開始 非同期処理なのでstatusCodeがセットされるまで待つ必要あり
     *
     * @return 商品情報がなければfalse
     */
    public boolean startPurchase(String sku) {
        // An unknown id returns false without touching statusCode, which is also what happens
        // before the detail queries have filled the map.
        if (!skuDetailMap.containsKey(sku)) return false;
        String obfuscatedAccountId = global.UUID;
        // Keeps the first 64 characters; for example, a 70-character id keeps characters 0 to 63.
        if (obfuscatedAccountId.length() > 64) {
            obfuscatedAccountId = obfuscatedAccountId.substring(0, 64);
        }

        statusCode = PURCHASING;
        Global.log("billing", "startPurchase", sku, skuDetailMap.get(sku), skuDetailMap.get(sku).getSku());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailMap.get(sku))
                .setObfuscatedAccountId(obfuscatedAccountId)
                .build();

        // The purchase result arrives later in onPurchasesUpdated. Only an immediate non-OK launch
        // code replaces PURCHASING here.
        int responseCode = mBillingClient.launchBillingFlow(global.activity, flowParams).getResponseCode();
        if (responseCode != RES_OK) {
            statusCode = responseCode;
        }
        // true only means the flow was requested, not that anything was bought.
        return true;
    }

    /**
     * 商品状態
     */
    ArrayList<String> resultPurchaseDatas = new ArrayList<>();
    /**
     * Parallel to resultPurchaseDatas; entries at the same index belong to one purchase.
     */
    ArrayList<String> resultPurchaseSigs = new ArrayList<>();
    /**
     * Original JSON of every loaded product, in-app items first and then subscriptions.
     */
    ArrayList<String> resultSkuDetails = new ArrayList<>();

    /**
     * 決済が終わったら呼ばれます <br>
     *
     * @param billingResult ストア側から返された結果
     * @param purchases  購入アイテム状態 null時もあるのでnullチェックを忘れずに
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Global.log("billing", "onPurchasesUpdated: null BillingResult");
            statusCode = ERROR_resNull;
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Global.log("billing", "onPurchasesUpdated:", responseCode, debugMessage);

        switch (responseCode) {
            case RES_OK:
                // With an OK code but no list, statusCode keeps its previous value, for example
                // PURCHASING.
                if (purchases == null) {
                    Global.log("billing", "     >>>> purchases null");
                    return;
                }
                for (Purchase purchase : purchases) {
                    // Only fully purchased entries are kept; pending ones are skipped.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        resultPurchaseDatas.add(purchase.getOriginalJson());
                        resultPurchaseSigs.add(purchase.getSignature());
                    }
                }
                statusCode = 0;
                break;

            default:
                // For example, a user cancel stores 1 and an item already owned stores 7.
                statusCode = responseCode;
                break;
        }
    }

    /**
     * 所持商品取得
     * @param prohibitionSku 商品名
     * @return ステータスコード
     */
    public int getAllPurchaseItem(String prohibitionSku) {
        purchaseDataList.clear();
        purchaseSigList.clear();
        Global.log("billing", "getAllPurchaseItem", prohibitionSku);

        // The first pass queries SUBS and the second INAPP, so subscriptions come first in both
        // lists.
        for (int i = 0; i < 2; i++) {     // サブスク->アイテムの順
            Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(i == 0 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
            // A null result returns -1 and leaves the lists holding whatever the earlier pass
            // added.
            if (purchasesResult == null) return -1;
            for (Purchase purchase : purchasesResult.getPurchasesList()) {
                // With a non-empty prohibitionSku, only purchases of exactly that product are
                // kept; an empty string keeps all of them. For example, "a" keeps only purchases
                // of "a".
                boolean data_SKU = !"".equals(prohibitionSku) && !purchase.getSku().equals(prohibitionSku);
                boolean data_OK = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;        // 購入完了状態以外は除去(保留中アイテムも表示されるので)
                if (data_SKU || !data_OK) continue;

                purchaseDataList.add(purchase.getOriginalJson());
                purchaseSigList.add(purchase.getSignature());
            }
        }
        // Also removes that product's first entry from the purchase-update lists, or clears those
        // lists when prohibitionSku is empty.
        resultArrayClear(prohibitionSku);

        return 0;
    }

    public void onDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to size-1.
     */
    String getValueWithArrayList(ArrayList<String> list, int i) {
        return list.get(i);
    }

    /**
     * 購入トークンを消費
     */
    public void consumePurchase(final String jsontoken) {
        Global.log("billing", " consumePurchase", jsontoken);

        // jsontoken is passed unchanged as the purchase token.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(jsontoken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult == null) {
                    return;
                }
                Global.log("billing", " onConsumeResponse", billingResult.getResponseCode());
            }
        };
        // The consume runs asynchronously and its outcome is only logged; the purchase lists are
        // changed separately by resultArrayClear.
        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 配列から購入データを削除(消費・コンシューム時)
     *
     * @param prohibitionSku (空文字だったら全部消去)
     */
    public void resultArrayClear(String prohibitionSku) {
        if (!"".equals(prohibitionSku)) {
            for (int i = 0; i < resultPurchaseDatas.size(); i++) {
                // The whole product id must match. Only the first match is removed.
                if (resultPurchaseDatas.get(i).indexOf("productId\":\"" + prohibitionSku + "\"") != -1) {
                    // The same index is removed from both lists to keep data and signatures
                    // aligned.
                    resultPurchaseDatas.remove(i);
                    resultPurchaseSigs.remove(i);
                    break;
                }
            }
        } else {
            resultPurchaseDatas.clear();
            resultPurchaseSigs.clear();
        }
    }

    /**
     * サブスク利用可能チェック
     *
     * @return 利用可能ならtrue
     */
    private boolean isSupportSubsc() {
        // Subscriptions count as supported only when both SUBSCRIPTIONS and SUBSCRIPTIONS_UPDATE
        // return OK; a null result at either step gives false.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        Global.log("billing", " isFeatureSupported", billingResult != null ? billingResult.getResponseCode() : null);
        boolean subsc = false;
        if (billingResult != null) {            //OK only
            if (billingResult.getResponseCode() == RES_OK) {
                billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE);
                Global.log("billing", "    isFeatureSupported", billingResult != null ? billingResult.getResponseCode() : null);
                if (billingResult != null) {
                    if (billingResult.getResponseCode() == RES_OK) {
                        subsc = true;
                    }
                }
            }
        }
        return subsc;
    }
}
