// Stand-in for the Google Mobile Ads SDK's banner: there is no ad service here, so it shows
// nothing and every load fails, told to the listener on the main thread after loadAd returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onAdFailedToLoad(MobileAds.ERROR_CODE_NETWORK_ERROR);
		});
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}
}
