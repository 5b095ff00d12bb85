package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: full version (the phone's own SMS store)
 */
public class FullVersionActivity extends Activity {

}
