package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: message not sent
 */
public class SendResultFailActivity extends Activity {

}
