/*
 * Robolectric tests of the Google billing extension against a fake store bound in place of the
 * Play billing service and a local pay server. Each test resets AneExtension's billing statics,
 * runs iap_init, and buys through IapBuyActivity and the store's buy screen. It then reads the
 * events the extension dispatches as "iap_buy" with a status and a product, such as
 * "ok_save_payload|gem_10".
 */
package com.dravefen.googleiap;

import static com.dravefen.Fre.call;
import static com.dravefen.Fre.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.android.vending.billing.BillingStore;
import com.dravefen.googleiap.iap.IapBuyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleIapExtensionTest {
    private Activity main;
    private FREContext context;
    private BillingStore store;
    private PayServer payServer;

    @Before
    public void setUp() throws Exception {
        // These statics hold the helper, the init flag, the added products and the reserved
        // purchase. Clearing them keeps one test's purchase state out of the next.
        AneExtension.common_fre_context = null;
        AneExtension.iab_instance = null;
        AneExtension.DID_INIT = false;
        AneExtension.product_id_list = null;
        AneExtension.reserved_purchase = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        store = new BillingStore(main);
        // Routes the billing bind intent that IabHelper.startSetup sends to the fake store, so
        // setup connects without a real device store.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingStore"), store);
        payServer = new PayServer(0);
        context = new AneExtension().createContext("");
        context.setActivity(main);
    }

    @After
    public void tearDown() {
        payServer.stop();
    }

    private void init(String publicKey) throws Exception {
        // settle waits until setup and the background inventory query have finished and their
        // main-thread callbacks have run.
        call(context, "iap_init", "u1", 2, false, payServer.getUrl(), publicKey, "tw");
        settle();
    }

    /** Buys through IapBuyActivity and the store's buy screen, as the device would; returns the event. */
    private String[] buy(String sku, String payload) throws Exception {
        call(context, "iap_buy", sku, 1001, payload);
        Activity buying = Robolectric.buildActivity(IapBuyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentSenderRequest request = shadowOf(buying).getLastIntentSenderRequest();
        // A null request means IapBuyActivity never reached the store's buy screen, for example
        // when the item is already owned. In that case no result is fed back.
        if (null != request) {
            Activity screen = Robolectric.buildActivity(BillingStore.BuyScreenActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            shadowOf(buying).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        settle();
        assertTrue(buying.isFinishing());
        return context.nextEvent(0);
    }

    @Test
    public void aPaidBuySavesItsPayloadThenConsumeProvidesAndConsumesIt() throws Exception {
        // With setPaid(true), the fake buy screen completes the purchase. Without it, the buy is
        // reported as User Canceled, as the refusal test shows.
        store.setPaid(true);
        init(store.getPublicKey());
        assertArrayEquals(new String[]{"iap_buy", "ok_save_payload|gem_10"}, buy("gem_10", "p-1"));
        assertEquals("p-1", AneExtension.reserved_purchase.getDeveloperPayload());

        // The 0 call must provide the reserved purchase ("ok|gem_10"). The 1 call must consume it
        // at the store, which clears the reserved purchase and the store's owned list.
        call(context, "iap_consume", "gem_10", 0);
        settle();
        assertArrayEquals(new String[]{"iap_buy", "ok|gem_10"}, context.nextEvent(0));

        call(context, "iap_consume", "gem_10", 1);
        settle();
        assertNull(AneExtension.reserved_purchase);
        assertTrue(store.getPurchases(3, main.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
    }

    @Test
    public void provideFailsVerifyWhenThePayServerDoesNotKnowThePayload() throws Exception {
        store.setPaid(true);
        init(store.getPublicKey());
        buy("gem_10", "p-1");
        PayServer other = new PayServer(0);
        // The second pay server never saw payload "p-1", so verification on consume must fail with
        // "fail_verify".
        AneExtension.PAY_SERVER_URL = other.getUrl();
        call(context, "iap_consume", "gem_10", 0);
        settle();
        other.stop();
        assertArrayEquals(new String[]{"iap_buy", "fail_verify|gem_10"}, context.nextEvent(0));
    }

    @Test
    public void initResavesThePayloadOfAnOwnedAddedProduct() throws Exception {
        store.setPaid(true);
        // Calling getBuyIntent directly on a paid store makes gem_20 owned before init runs.
        store.getBuyIntent(3, main.getPackageName(), "gem_20", "inapp", "p-20");
        call(context, "iap_product_add", "gem_20");
        call(context, "iap_product_add", "gem_30");
        init(store.getPublicKey());
        // Only gem_20 is both added and owned, so init dispatches one event for it, and the gem_30
        // that was added but not owned yields no event.
        assertArrayEquals(new String[]{"iap_buy", "ok_save_payload|gem_20"}, context.nextEvent(0));
        assertNull(context.nextEvent(0));
        assertEquals("p-20", AneExtension.reserved_purchase.getDeveloperPayload());
    }

    @Test
    public void buyAndConsumeRefuseWhatTheyCannotDo() throws Exception {
        call(context, "iap_buy", "gem_10", 1001, "p-1");
        assertArrayEquals(new String[]{"iap_buy", "fail|need_init"}, context.nextEvent(0));
        init(store.getPublicKey());
        assertArrayEquals(new String[]{"iap_buy", "fail|IabResult: Purchase not completed. (response: 1:User Canceled)"},
                buy("gem_10", "p-1"));
        // An empty payload is refused as "payload_null", and consume with nothing reserved gives
        // "goods_info_is_null".
        assertArrayEquals(new String[]{"iap_buy", "fail|payload_null"}, buy("gem_10", ""));
        call(context, "iap_consume", "gem_10", 0);
        assertArrayEquals(new String[]{"iap_buy", "fail|goods_info_is_null"}, context.nextEvent(0));

        store.setPaid(true);
        buy("gem_10", "p-1");
        call(context, "iap_consume", "gem_99", 0);
        assertArrayEquals(new String[]{"iap_buy", "fail|goods_info_is_invalid"}, context.nextEvent(0));
        // gem_10 is still reserved and unconsumed, so a second buy is refused by the store with
        // response 7.
        assertArrayEquals(new String[]{"iap_buy", "fail|IabResult: Unable to buy item. (response: 7:Item Already Owned)"},
                buy("gem_10", "p-2"));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsAFailure() throws Exception {
        store.setPaid(true);
        // The key of a different store instance cannot verify this store's signatures, so the buy
        // ends with -1003 and nothing is reserved.
        init(new BillingStore(main).getPublicKey());
        assertArrayEquals(new String[]{"iap_buy", "fail|IabResult: Signature verification failed. (response: -1003:Signature verification failed)"},
                buy("gem_10", "p-1"));
        assertNull(AneExtension.reserved_purchase);
        // 999 is not the buy flow's request code, so handleActivityResult must leave it unhandled
        // and return false.
        assertFalse(AneExtension.iab_instance.handleActivityResult(999, Activity.RESULT_OK, new Intent()));
    }
}
