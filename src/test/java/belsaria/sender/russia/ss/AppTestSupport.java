/*
 * Test helpers shared by the Robolectric tests. resetApp clears app singletons, startGateway and
 * startApp bring up the gateway and the main screen, and send, pressSend and solveCaptcha drive a
 * message through the compose area and the reCAPTCHA dialog. The send itself runs on another
 * thread, so awaitReplies polls the database and idles the main looper between looks until the
 * reply rows appear. thread and rows turn the app's cursors into SMSDataKeeper lists.
 */
package belsaria.sender.russia.ss;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.kaddd.billing.util.IabHelper;
import com.google.android.gms.ads.AdView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.dialog.r2.GoogleReCaptcha2Dialog;
import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import stub.gateway.SmsGateway;

/**
 * Starts the app as a device would, and drives it as a user does.
 */
public final class AppTestSupport {

    /**
     * Handed to the dialog's setRecaptchaFromJS as the solved answer.
     */
    public static final String CAPTCHA_ANSWER = "{\"recaptcha\":\"solved\"}";

    private AppTestSupport() {
    }

    /**
     * The singletons of the app outlive one test's Android environment: start each test afresh.
     */
    public static void resetApp() throws Exception {
        // Reflection reaches StatisticsDAO's private static instance. Its database helper is
        // closed first, so the previous test's open database is released.
        Field instance = StatisticsDAO.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field sqlHelper = StatisticsDAO.class.getDeclaredField("sqlHelper");
            sqlHelper.setAccessible(true);
            ((SQLiteOpenHelper) sqlHelper.get(instance.get(null))).close();
        }
        // Clears the static field, so no DAO from an earlier test remains.
        instance.set(null, null);
        IabHelper.holdPurchase(null);
    }

    /**
     * The gateway stand-in on the port the app's settings name.
     */
    public static SmsGateway startGateway() throws IOException {
        Properties settings = new Properties();
        // This is the same raw resource the sender reads, so the gateway listens on the port the
        // app will connect to. A missing gatewayPort makes parseInt throw NumberFormatException.
        settings.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.wholerussia));
        return new SmsGateway(Integer.parseInt(settings.getProperty("gatewayPort")));
    }

    public static RussiaMainActivity startApp() {
        // setup runs create, start, postCreate, resume and visible, as a device would.
        return Robolectric.buildActivity(RussiaMainActivity.class).setup().get();
    }

    /**
     * Types the number and the text, presses Send and, when the captcha dialog opens, solves it.
     */
    public static void send(RussiaMainActivity activity, String number, String text) {
        send(activity, number, text, CAPTCHA_ANSWER);
    }

    /**
     * As send, with the captcha bridge handing over this answer ("" for none).
     */
    public static void send(RussiaMainActivity activity, String number, String text, String captchaAnswer) {
        pressSend(activity, number, text);
        solveCaptcha(captchaAnswer);
    }

    /**
     * Types the number and the text and presses Send, leaving the captcha dialog open.
     */
    public static void pressSend(RussiaMainActivity activity, String number, String text) {
        ((EditText) activity.findViewById(R.id.numberField)).setText(number);
        ((EditText) activity.findViewById(R.id.smsArea)).setText(text);
        activity.findViewById(R.id.okButton).performClick();
    }

    public static void solveCaptcha(String captchaAnswer) {
        // Only a reCAPTCHA dialog that is still showing is answered; otherwise, as when no captcha
        // was asked, the call just idles.
        if (ShadowDialog.getLatestDialog() instanceof GoogleReCaptcha2Dialog) {
            GoogleReCaptcha2Dialog dialog = (GoogleReCaptcha2Dialog) ShadowDialog.getLatestDialog();
            if (dialog.isShowing()) {
                dialog.setRecaptchaFromJS(captchaAnswer);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the send thread until the number's thread holds that many replies.
     */
    public static List<SMSDataKeeper> awaitReplies(RussiaMainActivity activity, String fullNumber, int replies)
            throws InterruptedException {
        // Polls every 20 ms for up to 20 s, and each pass idles the main looper first so work
        // posted back to it can run. Only IN_FLS rows count as replies, so replies of 2 after a
        // resend needs two of them.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            List<SMSDataKeeper> rows = thread(activity, fullNumber);
            int count = 0;
            for (SMSDataKeeper row : rows) {
                if (row.getSmsType() == SMSDataKeeper.SMS_TYPES.IN_FLS.getValue()) {
                    count++;
                }
            }
            if (count >= replies) {
                return rows;
            }
            Thread.sleep(20);
        }
        // The failure message lists the thread's rows as they stand.
        throw new AssertionError("no reply in " + fullNumber + "'s thread: " + thread(activity, fullNumber));
    }

    public static List<SMSDataKeeper> thread(RussiaMainActivity activity, String fullNumber) {
        return rows(activity.getDbUtils().getCursorSmsForNumber(fullNumber));
    }

    public static List<SMSDataKeeper> rows(Cursor cursor) {
        List<SMSDataKeeper> rows = new ArrayList<SMSDataKeeper>();
        // An empty cursor gives an empty list; the cursor is always closed.
        if (cursor.moveToFirst()) {
            do {
                rows.add(new SMSDataKeeper(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return rows;
    }

    /**
     * The banner the ads controller added to the main screen.
     */
    public static AdView banner(RussiaMainActivity activity) {
        ViewGroup mainLayout = (ViewGroup) activity.findViewById(R.id.mainLayout);
        // The first AdView child of the main layout is the banner; with none, an AssertionError
        // fails the test.
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (mainLayout.getChildAt(i) instanceof AdView) {
                return (AdView) mainLayout.getChildAt(i);
            }
        }
        throw new AssertionError("no banner on the main screen");
    }
}
