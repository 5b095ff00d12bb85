package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: captcha being asked for
 */
public class GetCaptchaActivity extends Activity {

}
