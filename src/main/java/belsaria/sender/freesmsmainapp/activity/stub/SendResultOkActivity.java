package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: message sent
 */
public class SendResultOkActivity extends Activity {

}
