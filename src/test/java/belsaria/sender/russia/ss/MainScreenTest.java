/*
 * Robolectric tests of the Russian main screen's start state and of the thread the screen starts,
 * each from a reset app. The first test checks the compose area, the hidden single-choice operator
 * controls, the conversation list and the banner layout. The second finds the new thread running
 * the activity's inner-class code and checks that it ends once the screen is destroyed.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belsaria.sender.russia.ss.activity.RussiaMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void startShowsComposeAreaAndConversations() {
        RussiaMainActivity activity = AppTestSupport.startApp();

        assertEquals("+7", ((TextView) activity.findViewById(R.id.numberPrefix)).getText().toString());
        // Both operator pickers are hidden: Russia has one operator, and its one code "9" is
        // already selected.
        assertEquals(View.GONE, activity.findViewById(R.id.operators).getVisibility());
        Spinner codes = (Spinner) activity.findViewById(R.id.operatorCodes);
        assertEquals(View.GONE, codes.getVisibility());
        assertEquals("9", codes.getSelectedItem().toString());
        assertTrue(activity.findViewById(R.id.okButton).isShown());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        assertTrue(list.isShown());
        assertNotNull(list.getAdapter());
        assertNotNull(activity.getActionBarMy());

        View banner = AppTestSupport.banner(activity);
        // The banner is 50 dp tall: 50 × density pixels, so 50 at density 1.0 and 100 at 2.0,
        // within half a pixel.
        assertEquals(50 * activity.getResources().getDisplayMetrics().density, banner.getHeight(), 0.5f);
        assertEquals(activity.findViewById(R.id.mainLayout).getHeight(), banner.getBottom());
        // The list ends where the banner begins, by the ABOVE rule BannerAdsController adds.
        assertEquals(banner.getTop(), list.getBottom());
    }

    @Test
    public void theGatewayConnectionCheckEndsWithTheScreen() throws Exception {
        // Threads alive before setup are excluded, so only threads the screen started are found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<RussiaMainActivity> controller = Robolectric.buildActivity(RussiaMainActivity.class).setup();
        // the new thread that runs the activity's own code
        List<Thread> checks = new ArrayList<Thread>();
        // Polls for up to 5 s. A "$" after the class name matches frames of its anonymous and
        // inner classes, and break counts each thread once.
        for (long deadline = System.currentTimeMillis() + 5000; checks.isEmpty() && System.currentTimeMillis() < deadline; ) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (!before.contains(thread.getKey()) && frame.getClassName().startsWith(RussiaMainActivity.class.getName() + "$")) {
                        checks.add(thread.getKey());
                        break;
                    }
                }
            }
        }
        assertEquals(1, checks.size());

        controller.pause().stop().destroy();
        checks.get(0).join(5000);
        // join waits at most 5 s; the thread must have ended by then.
        assertFalse(checks.get(0).isAlive());
    }
}
