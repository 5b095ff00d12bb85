/*
 * Robolectric tests of the conversation list and its threads on a running main screen; activity,
 * controller and gateway come from RunningAppTest. A content provider is registered as the phone's
 * SMS store before each test and shut down after it.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

/**
 * The phone's own SMS store is registered after the start, as the list reads it anew each time.
 */
public class ConversationsTest extends RunningAppTest {

    private PhoneSmsProvider phoneSmsProvider;

    @Before
    public void registerPhoneSmsStore() {
        ProviderInfo providerInfo = new ProviderInfo();
        // Android separates several authorities with ";", so one provider answers both "sms" and
        // "mms-sms" URIs.
        providerInfo.authority = "sms;mms-sms";
        phoneSmsProvider = Robolectric.buildContentProvider(PhoneSmsProvider.class).create(providerInfo).get();
    }

    @After
    public void closePhoneSmsStore() {
        phoneSmsProvider.shutdown();
    }

    @Test
    public void listShowsEachNumberAndOpensItsThread() throws Exception {
        ContentValues phoneMessage = new ContentValues();
        phoneMessage.put("address", "+79555555555");
        phoneMessage.put("body", "From the phone");
        // An hour old (3600000 ms), so the phone's message sorts after the two sent now.
        phoneMessage.put("date", System.currentTimeMillis() - 3600000);
        phoneMessage.put("type", SMSDataKeeper.SMS_TYPES.IN.getValue());
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), phoneMessage);
        AppTestSupport.send(activity, "123456789", "Hello");
        AppTestSupport.awaitReplies(activity, "+79123456789", 1);
        AppTestSupport.send(activity, "987654321", "Hi");
        AppTestSupport.awaitReplies(activity, "+79987654321", 1);
        // Back from the open thread to the list of numbers.
        activity.onBackPressed();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Newest first: the last sent number, then the first sent one, then the phone's older
        // message.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("+79987654321", phoneAt(list, 0));
        assertEquals("+79123456789", phoneAt(list, 1));
        assertEquals("+79555555555", phoneAt(list, 2));
        assertEquals("+79555555555", ((TextView) rowViews(list).get(2).findViewById(R.id.smsPhoneNumber)).getText().toString());

        // Opening position 1 splits "+79123456789" into the "+7" prefix, the code "9" and
        // "123456789" in the number field.
        list.performItemClick(null, 1, 0);
        assertTrue(activity.getIsPhoneSelected());
        assertEquals("123456789", ((EditText) activity.findViewById(R.id.numberField)).getText().toString());
        List<View> bubbles = rowViews(list);
        // Two bubbles: the sent "Hello" on the right and the gateway's reply on the left.
        assertEquals(2, bubbles.size());
        assertEquals("Hello", ((TextView) bubbles.get(0).findViewById(R.id.smsBody)).getText().toString());
        assertEquals(Gravity.RIGHT, horizontalGravity(bubbles.get(0)));
        assertEquals(Gravity.LEFT, horizontalGravity(bubbles.get(1)));

        activity.onBackPressed();
        assertFalse(activity.getIsPhoneSelected());
        assertEquals(3, list.getAdapter().getCount());
        // Leaving the thread goes back to the list; it does not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resendSendsAFailedMessageAgainInItsPlace() throws Exception {
        // An empty captcha answer makes the first send fail, so its row gets a resend button.
        AppTestSupport.send(activity, "123456789", "Hello", "");
        AppTestSupport.awaitReplies(activity, "+79123456789", 1);
        ((EditText) activity.findViewById(R.id.smsArea)).setText("");

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        View resend = rowViews(list).get(0).findViewById(R.id.okButtonIdResend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Resend refills the cleared compose area with the failed text before the captcha is
        // solved.
        assertEquals("Hello", ((EditText) activity.findViewById(R.id.smsArea)).getText().toString());
        AppTestSupport.solveCaptcha(AppTestSupport.CAPTCHA_ANSWER);
        List<SMSDataKeeper> thread = AppTestSupport.awaitReplies(activity, "+79123456789", 2);

        List<SMSDataKeeper> outgoing = new ArrayList<SMSDataKeeper>();
        for (SMSDataKeeper row : thread) {
            if (row.getSmsType() != SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
                outgoing.add(row);
            }
        }
        // Only one outgoing row: the resend reuses the failed message's row instead of adding one,
        // and the gateway accepted just the resent copy.
        assertEquals(1, outgoing.size());
        assertEquals(SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue(), outgoing.get(0).getSmsType());
        assertEquals(1, gateway.getAccepted().size());
        assertEquals("Hello", gateway.getAccepted().get(0).text);
    }

    @Test
    public void stopResolvesMessagesInProgress() {
        int id = (int) activity.getDbUtils().saveSentSms("+79123456789", "Pending", true, -1,
                SMSDataKeeper.SMS_TYPES.OUT_IN_PROGRESS.getValue());
        long time = activity.getDbUtils().getSmsById(id).getTimeMillis();

        // Stopping the screen turns the in-progress message into OUT_FLS in place, keeping its
        // time and adding no row.
        controller.pause().stop();

        List<SMSDataKeeper> thread = AppTestSupport.thread(activity, "+79123456789");
        assertEquals(1, thread.size());
        assertEquals(SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue(), thread.get(0).getSmsType());
        assertEquals(time, thread.get(0).getTimeMillis());
    }

    private static int horizontalGravity(View bubble) {
        // The mask keeps only the horizontal bits, so RIGHT|CENTER_VERTICAL compares equal to
        // RIGHT.
        return ((LinearLayout) bubble.findViewById(R.id.list_view_row)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private static String phoneAt(ListView list, int position) {
        // Column 1 of the list's cursor row holds the phone number.
        return ((Cursor) list.getAdapter().getItem(position)).getString(1);
    }

    private static List<View> rowViews(ListView list) {
        // populateItems makes the ListView build its row views, so getChildAt has rows to return.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
