/*
 * Creates the banner, places it at the bottom of the main layout and forwards the activity's
 * lifecycle calls to it. createView must run first, because it alone sets adView and every other
 * method uses it. Each call of show(false) reports the disabled-ads screen to analytics again.
 */
package com.android.vending.billing.kaddd.addcontroller;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import belsaria.sender.freesmsmainapp.R;
import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.activity.stub.DisableAdsActivity;

/**
 * A banner ad at the bottom of the main screen, following the activity's life.
 */
public class BannerAdsController implements AdsControllerBase {

	private final AMainActivity activity;
	private AdView adView;

	public BannerAdsController(AMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void createView(RelativeLayout mainLayout) {
		adView = new AdView(activity);
		adView.setAdUnitId(activity.getResources().getString(R.string.banner_unit_id));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(adView, params);
		// The list ends where the banner begins; a hidden (gone) banner leaves it to the bottom.
		adView.setId(View.generateViewId());
		RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) activity.getListView().getLayoutParams();
		listParams.addRule(RelativeLayout.ABOVE, adView.getId());
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Hiding the banner is reported to analytics as the ads-disabled version.
	 */
	@Override
	public void show(boolean show) {
		adView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (!show) {
			activity.initGoogleAnalytics(new DisableAdsActivity());
		}
	}

	@Override
	public void onDestroy() {
		adView.destroy();
	}

	/**
	 * Nothing to do: onResume, which always follows, resumes the banner.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		// Paired with onResume, which resumes the banner that was paused here.
		adView.pause();
	}

	@Override
	public void onResume() {
		adView.resume();
	}
}
