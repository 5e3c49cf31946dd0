// Stand-in for the Google Mobile Ads SDK's interstitial: there is no ad service here, so no ad
// is ever loaded or shown and every load fails, told to the listener on the main thread after loadAd returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
		});
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
