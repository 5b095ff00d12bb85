/*
 * Gives each app-level test a reset app, a freshly started gateway and a RussiaMainActivity that
 * Robolectric takes through create, start and resume until it is visible, then closes the gateway
 * after the test.
 */
package belsaria.sender.russia.ss;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import stub.gateway.SmsGateway;

/**
 * Each test starts with the gateway stand-in up and the app on its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningAppTest {

    protected SmsGateway gateway;
    protected ActivityController<RussiaMainActivity> controller;
    protected RussiaMainActivity activity;

    @Before
    public void startGatewayAndApp() throws Exception {
        // Runs before the activity is built, so the activity starts from the reset state.
        AppTestSupport.resetApp();
        gateway = AppTestSupport.startGateway();
        controller = Robolectric.buildActivity(RussiaMainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGateway() throws Exception {
        gateway.close();
    }
}
