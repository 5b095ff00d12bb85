/*
 * Starts the gateway and a visible main screen, runs the main looper's pending work, then prints
 * the title and the visible view tree, with no assertions.
 */
package belsaria.sender.russia.ss;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import stub.gateway.SmsGateway;

/**
 * Starts the app in its host (README: the start command): the SMS gateway stand-in, then the main
 * screen, whose views are printed as the user would see them, with the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, such as ExceptionsUtils' messages, to standard output.
        ShadowLog.stream = System.out;
        SmsGateway gateway = AppTestSupport.startGateway();
        RussiaMainActivity activity = Robolectric.buildActivity(RussiaMainActivity.class).setup().visible().get();
        AppTestSupport.idle();
        System.out.println("== " + activity.getActionBar().getTitle() + ": main screen ==");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
        gateway.close();
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped together with all its children, as the user would
        // not see them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A generated id (the banner's) has no package byte and so no resource name.
        String id = view.getId() == View.NO_ID || (view.getId() >>> 24) == 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // TextView covers its subclasses, such as Button and EditText, so their text is printed
        // too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
