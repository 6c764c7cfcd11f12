/*
 * Recovers a user's purchases in two phases, starting on the main thread. First it queries the
 * vendor inventory, turns each owned purchase into a transaction and runs them one at a time
 * through Order. Then it asks the server for the user's stamps, builds Consumed transactions for
 * those with status 30, runs those through Order as well, and finally passes that list to the
 * caller. The resolve helper drives each list in order, starting the next Order only when the
 * previous one's completion callback fires.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Looper;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class Restore {
    private static final String TAG = Restore.class.getName();

    /**
     * Server tx_status value marking the stamps that restoreDelivery turns into Consumed
     * transactions; stamps with any other status are skipped.
     */
    private static final int TX_CONSUMED_STATUS = 30;
    private static final int EMPTY_INT = -18937;

    /**
     * Posting to the main looper makes the sequence start on the UI thread whichever thread calls
     * restore. The delivery phase starts only after the payment phase calls back.
     */
    static void restore(final String userId, final RestoreCallback callback) {
        // UI Thread로 동작되게 한다.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "==================================================");
                Logger.d(TAG, "*** Start to Restore ***");

                restorePayment(userId, new RestorePaymentCallback() {
                    @Override
                    public void onRestored() {
                        restoreDelivery(userId, callback);
                    }
                });
            }
        });
    }

    /**
     * vendor를 통해 현재 소유하고 있는 구매내역이 존재하는지 확인한다.<br>
     * 각각의 구매내역의 결제처리 상황에 따라 트랜잭션을 만들어서 order로 처리하고, 모두 처리되면 callback을 호출한다.
     */
    private static void restorePayment(final String userId, final RestorePaymentCallback callback) {
        // Each owned purchase becomes a transaction whose starting state depends on whether a
        // stamp id can be read from its developer payload.
        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();
        vendor.queryInventory(new VendorInterface.IABQueryInventoryCallback() {
            @Override
            public void onResult(List<PurchaseInterface> purchases) {
                Logger.d(TAG, "In restorePayment, Restore purchases size:" + purchases.size());

                // An empty inventory skips straight to the callback.
                if(purchases.size() == 0)
                {
                    callback.onRestored();
                } else {
                    final LinkedList<Transaction> transactions = new LinkedList<>();

                    for (int i = 0; i < purchases.size(); i++) {
                        PurchaseInterface vp = purchases.get(i);

                        final Transaction transaction;
                        String devPayload = vp.getDeveloperPayload();

                        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
                        String stampId = vendorInterface.getStampIdFromDeveloperPayload(devPayload);

                        NXLog.debug("In restorePayment, parsed stampId:"+stampId);

                        // Without a stamp id, the purchase is treated as a promotion and starts at
                        // PromotionInitialized with only product, user and purchase data.
                        // Otherwise it starts at VendorPurchased and also carries the stamp id.
                        if(Utility.isNullOrEmpty(stampId))
                        {
                            Logger.e(TAG, "In restorePayment, stampId is null. promotion purchase type!!!");

                            // promotion인 경우 stampId는 생성되지 않고, purchaseData 가 있으므로 PromotionInitialized 로 transaction 만들어서 사용
                            transaction = new Transaction(Transaction.State.PromotionInitialized)
                                    .setProductId(vp.getProductId())
                                    .setUserId(userId)
                                    .setPurchaseData(vp.getPurchaseData());
                        }
                        else {
                            transaction = new Transaction(Transaction.State.VendorPurchased)
                                    .setProductId(vp.getProductId())
                                    .setStampId(stampId)
                                    .setUserId(userId)
                                    .setPurchaseData(vp.getPurchaseData());
                        }
                        transactions.add(transaction);
                    }

                    // 하나씩 차례대로 결제를 처리하고 모두 처리되었을때 callback 호출 (onResolved)
                    resolve(transactions, new ResolveCallback() {
                        @Override
                        public void onResolved() {
                            callback.onRestored();
                        }
                    });
                }
            }
        });
    }

    /**
     * Pops the head of the list, processes it as an Order, and recurses from that order's
     * completion callback, so orders run strictly one after another. With three transactions,
     * resolveCallback fires after the third completes. The list is emptied along the way, and a
     * null or empty list calls back immediately.
     */
    private static void resolve(LinkedList<Transaction> transactions, final ResolveCallback resolveCallback) {
        if (transactions == null || transactions.isEmpty()) {
            resolveCallback.onResolved();
            return;
        }

        final Transaction transaction = transactions.pop();
        final Order order = new Order(transaction);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                Logger.d(TAG, "*** Restored - " + transaction);
                resolve(transactions, resolveCallback);
            }
        });
    }

    /**
     * Fetches the user's stamps from the server and returns the consumed ones as transactions
     * after each has been run through Order.
     */
    private static void restoreDelivery(final String userId, final RestoreCallback callback)
    {
        // An empty user id returns an empty list without any server call.
        if(Utility.isNullOrEmpty(userId))
        {
            callback.onRestored(new LinkedList<Transaction>());

            Logger.d(TAG, "Parameter is invalid. userId:" + userId);
            return;
        }

        final NXToyRestoreRequest restoreRequest = new NXToyRestoreRequest(userId);

        NXToyRequestPostman.getInstance().postRequest(restoreRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any non-zero error code also returns an empty list, so the caller cannot tell a
                // failure from having nothing to restore.
                if(result.errorCode != 0)
                {
                    callback.onRestored(new LinkedList<Transaction>());
                } else {

                    final LinkedList<Transaction> retTxList = new LinkedList<>();

                    final NXToyRestoreResult restoreResult = (NXToyRestoreResult) result;

                    // CONSUMED_STATUS 인 경우만 Transaction 을 추가한다.
                    List<NXToyRestoreResult.RestoreStamp> infos = restoreResult.restore_stamps;
                    // A null stamp list is treated like an empty one.
                    for (int i = 0 ; infos != null && i < infos.size() ; i++) {
                        NXToyRestoreResult.RestoreStamp info = infos.get(i);

                        int tx_status = info.tx_status;
                        Transaction transaction = null;
                        switch (tx_status)
                        {
                            case TX_CONSUMED_STATUS:
                            {
                                Logger.d(TAG, "restoreItem:"+info);

                                String stampId = info.stamp_id;
                                // A consumed stamp without a stamp id is logged and skipped; the
                                // break leaves the switch with transaction still null, so nothing
                                // is added.
                                if(Utility.isNullOrEmpty(stampId)){
                                    Logger.e(TAG, "In makeConsumedStateTransaction, Purchased Info invalid. info:"+info);
                                    break;
                                }

                                String productId = null;
                                List<String> pIdList = info.product_ids;
                                // Only the first product id is used; a null or empty list leaves
                                // productId null.
                                if(pIdList != null && pIdList.size() > 0){
                                    productId = pIdList.get(0);
                                }

                                JSONObject servicePayload = null;
                                String encodedServicePayload = info.service_payload;
                                // The service payload and stamp payload arrive as base64-encoded
                                // JSON and are decoded into JSONObjects; empty ones stay null.
                                if(Utility.isNotEmpty(encodedServicePayload)){
                                    String decodedServicePayload = Utility.base64DecodeStr(encodedServicePayload);
                                    servicePayload = Utility.toJSONObject(decodedServicePayload);
                                }

                                JSONObject stampParameters = null;
                                String encodedStampPayload = info.stamp_payload;
                                if(Utility.isNotEmpty(encodedStampPayload)){
                                    String decodedStampPayload = Utility.base64DecodeStr(encodedStampPayload);
                                    stampParameters = Utility.toJSONObject(decodedStampPayload);
                                }

                                transaction = new Transaction(Transaction.State.Consumed)
                                .setProductId(productId)
                                .setStampId(stampId)
                                .setServicePayload(servicePayload)
                                .setStampParameters(stampParameters);

                                Logger.d(TAG, "restore Transaction info:"+transaction);
                            }
                            break;

                            default:
                                break;
                        }

                        if(transaction != null) {
                            retTxList.add(transaction);
                        }
                    }

                    // 하나씩 차례대로 처리한 뒤 retTxList 를 전달해줌
                    if(retTxList == null || retTxList.size() == 0)
                    {
                        callback.onRestored(new LinkedList<Transaction>());
                    } else {
                        // Because resolve pops from the list it is given, it works on a shallow
                        // copy, and the callback receives the untouched retTxList once every order
                        // has completed.
                        LinkedList<Transaction> cloneTxList = (LinkedList<Transaction>) retTxList.clone();

                        resolve(cloneTxList, new ResolveCallback() {
                            @Override
                            public void onResolved() {
                                Logger.d(TAG, "==================================================");
                                callback.onRestored(retTxList);
                            }
                        });
                    }
                }
            }
        });
    }

    private interface ResolveCallback {
        public void onResolved();
    }

    private interface RestorePaymentCallback {
        public void onRestored();
    }

    /**
     * Receives the transactions built from consumed server stamps, or an empty list when the user
     * id is empty, the request failed, or no stamp qualified.
     */
    interface RestoreCallback {
        public void onRestored(List<Transaction> transactions);
    }
}
