package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: light version (no SMS store)
 */
public class LightVersionActivity extends Activity {

}
