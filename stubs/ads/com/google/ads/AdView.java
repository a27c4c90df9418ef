// Stand-in for the ad service's banner view, which is not rebuilt here: an empty View, gone from
// the layout, that loadAd leaves empty.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	/**
	 * Fetches nothing, whereas the real view requests a banner over the network.
	 */
	public void loadAd(AdRequest request) {
	}
}
