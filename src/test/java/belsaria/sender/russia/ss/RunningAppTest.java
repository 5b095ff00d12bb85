package belsaria.sender.russia.ss;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import stub.gateway.SmsGateway;

/**
 * Each test starts with the gateway stand-in up and the app on its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningAppTest {

    protected SmsGateway gateway;
    protected RussiaMainActivity activity;

    @Before
    public void startGatewayAndApp() throws Exception {
        AppTestSupport.resetApp();
        gateway = AppTestSupport.startGateway();
        activity = AppTestSupport.startApp();
    }

    @After
    public void stopGateway() throws Exception {
        gateway.close();
    }
}
