/*
 * Robolectric tests of the ad and purchase paths on the Russian main screen. Each test starts from
 * a reset app with a gateway listening, and the held purchase is cleared afterwards so it cannot
 * leak into the next test. The first test refuses the disable-ads purchase and follows a send
 * through the interstitial. The second holds a purchase at start and checks that the banner
 * disappears and the list takes its space.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.android.vending.billing.kaddd.billing.util.IabHelper;
import com.android.vending.billing.kaddd.billing.util.Purchase;
import com.android.vending.billing.kaddd.util.PreferencesHelper;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belsaria.sender.freesmsmainapp.activity.stub.DisableAdsActivity;
import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import stub.gateway.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest {

    private SmsGateway gateway;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        gateway = AppTestSupport.startGateway();
    }

    @After
    public void tearDown() throws Exception {
        gateway.close();
        // Cleared here as well as in resetApp, so a held purchase never carries over, even into a
        // test that does not reset.
        IabHelper.holdPurchase(null);
    }

    @Test
    public void refusedPurchaseKeepsTheAdsAndSendGoesThroughTheInterstitial() throws Exception {
        RussiaMainActivity activity = AppTestSupport.startApp();
        assertEquals(View.VISIBLE, AppTestSupport.banner(activity).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_disable_ads));
        // With no purchase held, choosing the menu item leaves the flag false and the banner
        // showing.
        assertFalse(PreferencesHelper.isAdsDisabled());
        assertEquals(View.VISIBLE, AppTestSupport.banner(activity).getVisibility());

        AppTestSupport.send(activity, "123456789", "Hello");
        // The reply in the "+79123456789" thread shows the gateway answered; the prefix "+7", the
        // default code "9" and "123456789" make that number.
        AppTestSupport.awaitReplies(activity, "+79123456789", 1);
        assertEquals(1, gateway.getAccepted().size());
        assertEquals(1, adsCount(activity, "onAdOpened"));
        assertEquals(1, adsCount(activity, "onAdClosed"));
        // one ad at start, one after the shown one closed
        assertEquals(2, adsCount(activity, "onAdLoaded"));
    }

    @Test
    public void heldPurchaseHidesTheBanner() {
        IabHelper.holdPurchase(new Purchase("ads.disable", "payload"));
        RussiaMainActivity activity = AppTestSupport.startApp();

        assertTrue(PreferencesHelper.isAdsDisabled());
        assertEquals(View.GONE, AppTestSupport.banner(activity).getVisibility());
        assertEquals(activity.findViewById(R.id.mainLayout).getHeight(), activity.getListView().getBottom());
        assertTrue(EasyTracker.getInstance(activity).getStartedActivities().contains(DisableAdsActivity.class));
    }

    private static int adsCount(RussiaMainActivity activity, String event) {
        // Reads the counters the app keeps in senderfs.db; an event with no row counts as 0.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("senderfs.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT updated FROM ads_counter WHERE event_id = ?", new String[]{event});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        db.close();
        return count;
    }
}
