package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for analytics: hybrid version (the app's own SMS store)
 */
public class FullVersionActivityForHybrid extends Activity {

}
