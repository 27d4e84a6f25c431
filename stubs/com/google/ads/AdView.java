// Stand-in for the old Google ad SDK (com.google.ads), which no registry reached here serves: a banner-sized
// view that shows one solid placeholder. Loading an ad makes no network call.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	/**
	 * adUnitId is ignored here; the SDK uses it to pick the ad.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.widthDp * density + 0.5f),
				(int) (adSize.heightDp * density + 0.5f)));
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.GRAY);
	}
}
