/*
 * Checks when a successful send makes the main activity ask for a rating: on the third success in
 * a row, again only once the stored asking date is over thirty days old, and never after the user
 * follows the store link or declines. Prompts are counted as the ResultDialogs shown during the
 * test, so the count only grows. Elapsed days are faked by rewriting the date in the app's
 * database.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.freesmsmainapp.dialog.ResultDialog;

public class RatePromptTest extends RunningAppTest {

    @Test
    public void threeGoodSendsInARowAskToRateAndYesOpensTheStore() throws Exception {
        for (int i = 1; i <= 3; i++) {
            assertEquals(0, prompts());
            AppTestSupport.send(activity, "123456789", "Message " + i);
            AppTestSupport.awaitReplies(activity, "+79123456789", i);
        }
        assertEquals(1, prompts());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.askToRateLayout).getVisibility());

        prompt.findViewById(R.id.askToRateYes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=belsaria.sender.russia.ss", store.getDataString());
        // followed: never asked again
        activity.updateStatistics(true);
        assertEquals(1, prompts());
    }

    @Test
    public void aFailureStartsTheCountAgain() {
        activity.updateStatistics(true);
        activity.updateStatistics(true);
        // The failure resets the run, so the next two successes make a run of only two and give no
        // prompt; the sixth call makes three.
        activity.updateStatistics(false);
        activity.updateStatistics(true);
        activity.updateStatistics(true);
        assertEquals(0, prompts());
        activity.updateStatistics(true);
        assertEquals(1, prompts());
    }

    @Test
    public void askedAgainOnlyAfterThirtyDaysAndNeverAfterNotReally() {
        for (int i = 0; i < 3; i++) {
            activity.updateStatistics(true);
        }
        assertEquals(1, prompts());
        // Dismissing without answering holds back the next prompt, as the success right after it
        // shows.
        ShadowDialog.getLatestDialog().dismiss();
        activity.updateStatistics(true);
        assertEquals(1, prompts());

        setAskedToRateDaysAgo(31);
        activity.updateStatistics(true);
        assertEquals(2, prompts());
        ShadowDialog.getLatestDialog().findViewById(R.id.askToRateNotReally).performClick();

        setAskedToRateDaysAgo(31);
        activity.updateStatistics(true);
        assertEquals(2, prompts());
    }

    private void setAskedToRateDaysAgo(int days) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("senderfs.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE app_status SET date = ? WHERE name = ?",
                new Object[]{System.currentTimeMillis() - days * 24L * 3600 * 1000, "asked_to_rate"});
        db.close();
    }

    private static int prompts() {
        int prompts = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ResultDialog) {
                prompts++;
            }
        }
        return prompts;
    }
}
