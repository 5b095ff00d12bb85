/*
 * Ads view that BillingHelper shows or hides through show, forwarding activity lifecycle calls.
 */
package com.android.vending.billing.kaddd.addcontroller;

import android.widget.RelativeLayout;

public interface AdsControllerBase  {
	
	void createView(RelativeLayout mainLayout);

	void show(boolean show);
	
	public void onDestroy();
	
	public void onStart();
	
	public void onStop();
	
	public void onResume();
}
