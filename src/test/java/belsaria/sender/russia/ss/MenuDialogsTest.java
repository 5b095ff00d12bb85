/*
 * Opens each item of the main activity's options menu through Robolectric and checks the dialog it
 * brings up. For About it checks the alert's exact title and text; for Help, the dialog's class,
 * title, text and closing OK button; for statistics, the total. The total is fed by two real
 * sends, each awaited before the next, so it reads 2 when the menu item is clicked. Clearing the
 * statistics asks for confirmation first: the negative button leaves the total as it was, and the
 * positive one sets it to 0.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import belsaria.sender.freesmsmainapp.dialog.ShortStatisticsDialog;
import belsaria.sender.russia.ss.dialog.RusManualDialog;

public class MenuDialogsTest extends RunningAppTest {

    @Test
    public void menuOpensAboutHelpAndStatistics() throws Exception {
        // clickMenuItem gives back the activity's own menu handling result, so false would mean
        // the activity did not handle the item id.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        assertEquals("Free SMS to Russian mobile numbers. Version 1.0\r\n\r\n"
                + "Replies from the SMS gateway are shown in the conversation.", shadowOf(about).getMessage().toString());
        about.dismiss();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_help));
        // getLatestDialog returns the last dialog of any kind, which is why its class is checked
        // next.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof RusManualDialog);
        assertEquals("Help", shadowOf(help).getTitle().toString());
        // The whole window is searched, so the text can sit in any view, and matching part of the
        // text is enough.
        assertTrue(showsText(help.getWindow().getDecorView(), "Press Send and solve the captcha"));
        help.findViewById(R.id.manualOkButtonId).performClick();
        assertFalse(help.isShowing());

        AppTestSupport.send(activity, "123456789", "One");
        AppTestSupport.awaitReplies(activity, "+79123456789", 1);
        AppTestSupport.send(activity, "123456789", "Two");
        AppTestSupport.awaitReplies(activity, "+79123456789", 2);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_statistics));
        Dialog statistics = ShadowDialog.getLatestDialog();
        assertTrue(statistics instanceof ShortStatisticsDialog);
        assertEquals("2", total(statistics));

        statistics.findViewById(R.id.statClearButtonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        // The same dialog object is read again, so the counter must change in place without the
        // statistics being reopened.
        assertEquals("2", total(statistics));
        statistics.findViewById(R.id.statClearButtonId).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertEquals("0", total(statistics));
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String total(Dialog statistics) {
        return ((TextView) statistics.findViewById(R.id.statTotalSmsCounter)).getText().toString();
    }
}
