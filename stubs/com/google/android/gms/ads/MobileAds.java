// Stand-in for the Google Mobile Ads SDK: there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	// the code every load ends in: the ad service can't be reached
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static void initialize(Context context, String appId) {
	}
}
