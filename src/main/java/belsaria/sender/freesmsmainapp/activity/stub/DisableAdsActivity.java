package belsaria.sender.freesmsmainapp.activity.stub;

import android.app.Activity;

/**
 * Just stub activity for disable ads version
 */
public class DisableAdsActivity extends Activity {

}
