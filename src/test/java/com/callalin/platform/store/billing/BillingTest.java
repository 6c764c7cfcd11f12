package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.InAppBillingStandIn;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.internal.Utility;
import com.callalin.stubserver.AnalyticsRoutes;
import com.callalin.stubserver.StubServer;
import com.callalin.stubserver.StubServerTestSupport;
import com.callalin.stubserver.StoreRoutes;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.stats.NPMapWrapper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The same user id goes into the payment info and restore, and is expected back as "nps" in
     * the billing log.
     */
    private static final String USER_ID = "1000000000001";

    private StubServer server;
    private StoreRoutes.Store store;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServerTestSupport.startServerAndSdk();
        store = server.state().area(StoreRoutes.Store.class);
        InAppBillingStandIn.reset();
        // The app verifies purchases with the key the stamp server hands out; the billing service
        // signs with its private half.
        KeyPair keyPair = newKeyPair();
        store.publicKeyData = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        InAppBillingStandIn.setSigningKey(keyPair.getPrivate());
        // Prices are in micros: 1200000000 is 1200 KRW, and the stamp payload later keeps this
        // micros figure as its price.
        InAppBillingStandIn.addProduct("gem_100", "inapp", "100 gems", "A bag of gems", 1200000000L, "KRW");

        StubServerTestSupport.addBillingService();

        AtomicReference<Object> initialized = new AtomicReference<>();
        // The callback stores "ok" only for a null error, so a failed initialization shows its
        // error in the assertion below.
        NexonStore.initialize(RuntimeEnvironment.getApplication(), error -> initialized.set(error == null ? "ok" : error));
        assertEquals("ok", StubServerTestSupport.await(initialized));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Pending main-looper work runs before dispose, and dispose is skipped when setUp failed
        // before the store initialized.
        shadowOf(Looper.getMainLooper()).idle();
        if (NexonStore.isInitialized()) {
            NexonStore.dispose();
        }
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each call gives a new pair, so a key from a second call never matches the one the server
        // holds.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * Pays for productId and answers the store's purchase screen as the billing service does.
     */
    private Transaction pay(String productId) throws Exception {
        AtomicReference<Transaction> reply = new AtomicReference<>();
        // The item id "item7" set here comes back in the stamp payload and in restored stamp
        // parameters.
        Billing.requestPayment(new NXPPaymentInfo(productId).setItemId("item7").createPaymentInfo(USER_ID), activity, reply::set);
        ShadowActivity shadowActivity = shadowOf(activity);
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, until the purchase screen
        // has been requested through an intent sender or the flow has already replied.
        for (int i = 0; i < 1000 && shadowActivity.getLastIntentSenderRequest() == null && reply.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (reply.get() == null) {
            Intent data = new Intent();
            // answerBuy fills data and gives the result code for the screen; without a prior
            // buyNext the tests expect this answer to end as a user cancel.
            int resultCode = InAppBillingStandIn.answerBuy(data);
            Billing.handleActivityResult(shadowActivity.getLastIntentSenderRequest().requestCode, resultCode, data);
        }
        return StubServerTestSupport.await(reply);
    }

    private StoreRoutes.Stamp onlyStamp() {
        assertEquals(1, store.stamps.size());
        return store.stamps.values().iterator().next();
    }

    @Test
    public void requestedProductsComeWithTheStorePriceAndUnknownIdsLast() throws Exception {
        InAppBillingStandIn.addProduct("gem_500", "inapp", "500 gems", "A chest of gems", 5500000000L, "KRW");
        AtomicReference<List<Product>> reply = new AtomicReference<>();
        AtomicReference<Error> error = new AtomicReference<>();

        // Known products keep their request order and unknown ids move to the end: gem_500,
        // no_such_gem, gem_100 comes back as gem_500, gem_100, no_such_gem, with the unknown one
        // invalid.
        Billing.requestProducts(Arrays.asList("gem_500", "no_such_gem", "gem_100"), (products, e) -> {
            error.set(e);
            reply.set(products);
        });
        List<Product> products = StubServerTestSupport.await(reply);

        assertNull(error.get());
        assertEquals(3, products.size());
        assertEquals("gem_500", products.get(0).getProductId());
        assertEquals(5500000000L, products.get(0).getPriceAmountMicros());
        assertEquals("KRW", products.get(0).getPriceCurrencyCode());
        assertEquals("gem_100", products.get(1).getProductId());
        assertEquals("no_such_gem", products.get(2).getProductId());
        assertTrue(products.get(1).isValid());
        assertFalse(products.get(2).isValid());
    }

    @Test
    public void paidPurchaseIsIssuedPurchasedAndConsumedToAStampToken() throws Exception {
        // Makes the next purchase screen answer as paid.
        InAppBillingStandIn.buyNext("gem_100");

        Transaction transaction = pay("gem_100");

        StoreRoutes.Stamp stamp = onlyStamp();
        assertNull(transaction.getError());
        assertEquals(Transaction.State.PaymentCompleted, transaction.getState());
        assertEquals(stamp.stampId, transaction.getStampId());
        assertNotNull(transaction.getStampToken());
        assertEquals(stamp.stampToken, transaction.getStampToken());
        assertEquals(StoreRoutes.CONSUMED, stamp.txStatus);
        // The payload is base64-encoded JSON carrying the item id, the price in micros as text and
        // the currency.
        JSONObject stampPayload = new JSONObject(Utility.base64DecodeStr(stamp.stampPayload));
        assertEquals("item7", stampPayload.getString("item_id"));
        assertEquals("1200000000", stampPayload.getString("price"));
        assertEquals("KRW", stampPayload.getString("currency"));
        // consumed at the store too, so it can be bought again
        assertEquals(0, InAppBillingStandIn.getService().getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
    }

    @Test
    public void unpaidPurchaseScreenEndsInTheCancelPath() throws Exception {
        Transaction transaction = pay("gem_100");

        assertEquals(Transaction.State.Canceled, transaction.getState());
        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), transaction.getError().getCode());
        assertNull(transaction.getStampToken());
        assertEquals(StoreRoutes.CANCELED, onlyStamp().txStatus);
    }

    @Test
    public void anUnpaidPaymentsEndIsLoggedWithItsStateAndError() throws Exception {
        AnalyticsRoutes.State sent = server.state().area(AnalyticsRoutes.State.class);
        // Logging starts from the test config before paying, so the purchase's end reaches the
        // stub analytics area read through sent.
        NPMapWrapper.loggingStart(activity, new String(getClass().getResourceAsStream("/nxsignal/config.json").readAllBytes(), StandardCharsets.UTF_8), "dev");

        Transaction transaction = pay("gem_100");
        // Picks the billing-end event tied to this purchase by matching its stamp id.
        JsonObject log = StubServerTestSupport.analyticsEvent(sent, event -> event.get("et").getAsString().equals("sdk_billing_f")
                && event.get("staid").getAsString().equals(transaction.getStampId()));

        assertEquals(USER_ID, log.get("nps").getAsString());
        assertEquals(Transaction.State.Canceled.getValue(), log.get("stat").getAsInt());
        assertEquals(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), log.get("errc").getAsInt());
    }

    @Test
    public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
        // Purchases are now signed with a key the server's public key cannot verify, so the bought
        // item is refused.
        InAppBillingStandIn.setSigningKey(newKeyPair().getPrivate());
        InAppBillingStandIn.buyNext("gem_100");

        Transaction transaction = pay("gem_100");

        assertEquals(Transaction.State.Failed, transaction.getState());
        assertEquals(Constants.ErrorCode.BillingVendorError.getValue(), transaction.getError().getCode());
        assertNull(transaction.getStampToken());
        // The stamp stays ISSUED: a refused purchase is neither consumed nor cancelled on the
        // server.
        assertEquals(StoreRoutes.ISSUED, onlyStamp().txStatus);
    }

    @Test
    public void restoreGivesConsumedStampsWithANewToken() throws Exception {
        InAppBillingStandIn.buyNext("gem_100");
        Transaction paid = pay("gem_100");
        AtomicReference<List<Transaction>> reply = new AtomicReference<>();

        Billing.restore(USER_ID, reply::set);
        List<Transaction> restored = StubServerTestSupport.await(reply);

        assertEquals(1, restored.size());
        Transaction transaction = restored.get(0);
        assertEquals(Transaction.State.PaymentCompleted, transaction.getState());
        assertEquals(paid.getStampId(), transaction.getStampId());
        assertEquals("gem_100", transaction.getProductId());
        assertEquals("item7", transaction.getStampParameters().getString("item_id"));
        // The restored stamp keeps its id but gets a new token, and the server's stamp now holds
        // that new token.
        assertNotEquals(paid.getStampToken(), transaction.getStampToken());
        assertEquals(onlyStamp().stampToken, transaction.getStampToken());
    }
}
