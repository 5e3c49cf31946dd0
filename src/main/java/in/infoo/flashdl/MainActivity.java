/*
 * Runs a single WebView screen that opens a start page, cancels every JavaScript dialog, and
 * watches the resources the page loads for URLs that contain all of "cache", "oddcast.com", "tts"
 * and "mp3". When such a resource appears, the active client offers it in a dialog whose small
 * WebView holds a link; tapping it requests an interstitial ad and, once the ad closes or fails to
 * load, hands the URL to DownloadManager under a timestamped .mp3 name and opens the system
 * downloads list. Link clicks in the main view are intercepted, the view's settings are reapplied
 * and the URL is loaded into the shared web1 field. All page clients derive from the in-file
 * WebViewClient base, which shows the shared pbar while any page loads. Several alternative
 * clients vary this flow, differing in whether they load a banner, show an interstitial, download
 * directly or only toast the URL.
 */
package in.infoo.flashdl;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends Activity {
	/**
	 * The main browser view; every client reaches it through activity.web1 rather than the view
	 * passed to its callbacks.
	 */
	WebView web1;
	/**
	 * Built in the field initializer, which runs after MainActivity.this exists, so the inner
	 * class can bind to this activity.
	 */
	WebChromeClient webChromeClient = new BlockingChromeClient();
	/**
	 * Shared progress indicator, shown and hidden by the in-file WebViewClient base on page start
	 * and finish.
	 */
	ProgressBar pbar;

	@Override protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui"); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Runtime permission requests exist only from API 23, so older versions skip this block;
		// the test checks only the read permission, and both requests use request code 1.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
			requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
			requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
		
	    TextView tv = findViewById(R.id.getapp); 
		// Without LinkMovementMethod, links in this TextView render but do not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		web1 = findViewById(R.id.webView1);
		pbar = findViewById(R.id.progressBar1);
		// Hidden until a page starts loading; the WebViewClient base toggles it afterwards.
		pbar.setVisibility(View.GONE);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cap for the application cache.
		web1.getSettings().setAppCacheMaxSize(1024*1024*8); 
		// The cache lives in a fixed folder under the root of external storage, which the storage
		// permissions above cover.
		web1.getSettings().setAppCachePath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/appcache.example/com/browserapp/browser/"); 
		web1.getSettings().setAppCacheEnabled(true);
		// Script dialogs from any page are cancelled by BlockingChromeClient instead of being
		// shown.
		web1.setWebChromeClient(webChromeClient);
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setAllowFileAccess(true);
		web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web1.getSettings().setSupportMultipleWindows(true);
		web1.getSettings().setBuiltInZoomControls(true);
		web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		web1.loadUrl("http://goo.gl/iv6HKJ");
		// InterstitialClient handles link clicks, resource detection and the progress bar for the
		// main view.
		web1.setWebViewClient(new InterstitialClient());
	}
	
	
	/**
	 * The back key steps through web1's history first, and only falls through to the default
	 * handling (leaving the activity) when there is nothing to go back to.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web1.canGoBack()) {
			web1.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	// Silently cancels every JavaScript alert, confirm and prompt
	class BlockingChromeClient extends WebChromeClient {
		/**
		 * Captured outer activity that the nested listener classes use as their Context.
		 */
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Cancelling answers the script's call, and returning true tells the WebView no
			// default dialog is needed.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// A cancelled confirm reports false to the calling script.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// A cancelled prompt gives the calling script null instead of text.
			result.cancel();
			return true;
		}

		
		/**
		 * Attaches a download action to an existing dialog builder: each intercepted URL replaces
		 * the builder's positive button with one bound to that URL.
		 */
		class DownloadPromptClient extends WebViewClient {
			
			private final AlertDialog.Builder alert;
			
			DownloadPromptClient(MainActivity activity, AlertDialog.Builder a) {
				// The base WebViewClient is an inner class of MainActivity, so its constructor
				// needs an explicit enclosing instance.
				activity.super();
				alert = a;
			}
			
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Setting the button again overwrites the previous one, so the builder keeps
					// only the last URL; returning true keeps the view from loading it.
					alert.setPositiveButton("D", new InterstitialStarter(url)); 
					return true;
		
			}
			/**
			 * Click handler that holds one URL and, on click, starts the
			 * interstitial-then-download sequence for it.
			 */
			class InterstitialStarter implements DialogInterface.OnClickListener { 
				
				private final String url;
			
				InterstitialStarter(String u) {
					url = u;		
				}
				
				@Override public void onClick(DialogInterface d, int w) {
					// The dialog is dismissed before the ad is requested, so the ad does not
					// appear behind it.
					d.dismiss();
					MobileAds.initialize(activity, "ca-app-pub-0000000000000000~2222222222");
							InterstitialAd interstitialAd = new InterstitialAd(activity);
							interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
							AdRequest adRequestInterstitial = new AdRequest.Builder().build();
							interstitialAd.loadAd(adRequestInterstitial);
						  // The listener keeps both the ad and the URL, because the download
						  // starts from the ad's callbacks and not from this click.
						  interstitialAd.setAdListener(new InterstitialDownloadListener(interstitialAd, url));
				}
				// Starts the download once the interstitial is closed or fails to load
				class InterstitialDownloadListener extends AdListener {
					private final InterstitialAd interstitialAd;
					private final String url;
					InterstitialDownloadListener(InterstitialAd interstitialAd, String url) {
						this.interstitialAd = interstitialAd;
						this.url = url;
					}
					@Override
					public void onAdLoaded() {
						// Shows the ad only if the library confirms it is ready; the download then
						// waits for onAdClosed.
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					} 
					@Override
					public void onAdFailedToLoad(int i) {
						// The name comes from the current time at seconds resolution plus ".mp3",
						// so two downloads started in the same second get the same name.
						String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
						String extension = ".mp3";
						String filename = timeStamp + extension; 
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
						// Lets the media scanner index the finished file so audio apps can find
						// it.
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
						// The first argument is used as a top-level public directory on external
						// storage, so the file goes into that folder rather than into Downloads.
						request.setDestinationInExternalPublicDir("/OddCastDownloader/", filename); 
						DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
						manager.enqueue(request);
						// After queuing, the system downloads list is opened so the user can
						// follow progress.
						Intent intent = new Intent(); 
						intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
						activity.startActivity(intent);						
					}
					/**
					 * Opening the ad or leaving the app does nothing here; only closing or a load
					 * failure starts the download.
					 */
					@Override
					public void onAdOpened() { 
					}
					@Override
					public void onAdLeftApplication() { 
					}
					@Override
					public void onAdClosed() {
						// Same steps as onAdFailedToLoad, so the URL is downloaded whether or not
						// the ad was seen.
						String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
						String extension = ".mp3";
						String filename = timeStamp + extension; 
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
						request.setDestinationInExternalPublicDir("/OddCastDownloader/", filename); 
						DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
						manager.enqueue(request);
						Intent intent = new Intent(); 
						intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
						activity.startActivity(intent);
					}
				}
				
			}
		}
		
		/**
		 * Cancel-button handler that only closes its dialog.
		 */
		class DismissListener implements DialogInterface.OnClickListener { 
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		}
		/**
		 * Logs each banner ad event under the tag "Ads" and does nothing else.
		 */
		class AdLogListener extends AdListener { 
			@Override
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
			} 
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			} 
			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			} 
			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			} 
			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		}
	}

	/**
	 * The client onCreate installs on the main view: it loads a banner for pages on the matched
	 * host, reloads every clicked link into web1, and turns matching audio resources into the
	 * ad-then-download dialog.
	 */
	class InterstitialClient extends WebViewClient {
		private final MainActivity activity = MainActivity.this;

		// Shows an interstitial ad for a clicked link, then downloads it
		class InterstitialUrlClient extends WebViewClient { 
			/**
			 * Returns true so the dialog's own WebView never navigates to the clicked link; the
			 * link only triggers the ad and later the download.
			 */
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) { 
					MobileAds.initialize(activity, "ca-app-pub-0000000000000000~2222222222");
							InterstitialAd interstitialAd = new InterstitialAd(activity);
							interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
							AdRequest adRequestInterstitial = new AdRequest.Builder().build();
							interstitialAd.loadAd(adRequestInterstitial);
						  // The listener is bound to this click's URL, so each tap in the dialog
						  // starts its own ad and download.
						  interstitialAd.setAdListener(new InterstitialDownloadListener(interstitialAd, url));
					return true;
			}
			
			/**
			 * Same ad flow as the listener in BlockingChromeClient, except the file is saved into
			 * a subfolder of the public Downloads directory.
			 */
			class InterstitialDownloadListener extends AdListener {
				private final InterstitialAd interstitialAd;
				private final String url;
				
				InterstitialDownloadListener(InterstitialAd interstitialAd, String url) {
					this.interstitialAd = interstitialAd;
					this.url = url;
				}
				
				@Override
				public void onAdLoaded() {
					// When the loaded ad is not reported ready, it is not shown.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				} 
				@Override
				public void onAdFailedToLoad(int i) {
					// Timestamp at seconds resolution plus ".mp3"; the name does not depend on the
					// URL.
					String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
						String extension = ".mp3";
						String filename = timeStamp + extension; 
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
						// The directory is Environment.DIRECTORY_DOWNLOADS and the subfolder is
						// prefixed to the file name, so the file lands in
						// Downloads/OddCastDownloader/.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "OddCastDownloader/" + filename); 
						DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
						manager.enqueue(request);
						Intent intent = new Intent(); 
						intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
						activity.startActivity(intent);
				}
				@Override
				public void onAdOpened() { 
				}
				@Override
				public void onAdLeftApplication() { 
				}
				@Override
				public void onAdClosed() {
					// Same download steps as the failure path, so closing the ad and failing to
					// load it both end in a queued download.
					String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
						String extension = ".mp3";
						String filename = timeStamp + extension; 
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
						request.allowScanningByMediaScanner();
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "OddCastDownloader/" + filename); 
						DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
						manager.enqueue(request);
						Intent intent = new Intent(); 
						intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
						activity.startActivity(intent);
				}
			}
		}
		
		/**
		 * Cancel-button handler used by the audio dialog built in onLoadResource.
		 */
		class DismissListener implements DialogInterface.OnClickListener { 
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		}
		/**
		 * Shows the interstitial as soon as it loads, with no readiness check and no follow-up
		 * action.
		 */
		class ShowOnLoadListener extends AdListener { 
			private final InterstitialAd interstitialAd;
			ShowOnLoadListener(InterstitialAd interstitialAd) {
				this.interstitialAd = interstitialAd;
			}
			@Override
			public void onAdLoaded() {
				// The base call runs after show, so only showing depends on this override.
				interstitialAd.show();
				super.onAdLoaded();
			} 
		}
		/**
		 * Logs each banner event under the tag "Ads"; the banner loaded in
		 * shouldOverrideUrlLoading uses it.
		 */
		class AdLogListener extends AdListener { 
			@Override
			public void onAdLoaded() {
				Log.i("Ads", "onAdLoaded");
			} 
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			} 
			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			} 
			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			} 
			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		}
		
		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// The banner is loaded only for URLs on the matched host; for other URLs the current
			// banner is left as it is.
			if (url.contains("oddcast.com")) {
									MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-0000000000000000~2222222222");
								// R.id.adView must exist in the main layout, since the view is
								// looked up on the activity and used without a null check.
								AdView mAdView = activity.findViewById(R.id.adView);
								AdRequest adRequest = new AdRequest.Builder().build();
								mAdView.loadAd(adRequest);
								mAdView.setAdListener(new AdLogListener());
			}
			
			// Without braces this condition covers only the cookie call; the settings and loadUrl
			// below run for every URL on every API level.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									CookieManager.getInstance().setAcceptCookie(true);
									activity.web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
									activity.web1.getSettings().setAppCacheEnabled(true);
									activity.web1.getSettings().setJavaScriptEnabled(true);
									activity.web1.getSettings().setAllowFileAccess(true);
									activity.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
									activity.web1.getSettings().setSupportMultipleWindows(true);
									activity.web1.getSettings().setBuiltInZoomControls(true);
									// The URL is always loaded into web1, whichever view raised
									// the callback.
									activity.web1.loadUrl(url);
								// Returning true means the WebView does not load the URL itself,
								// so it is loaded once, by the call above.
								return true;
			}
			
		// Offers a download dialog when an oddcast TTS mp3 is loaded
		@Override
			public void onLoadResource(WebView view, String url) {
			// All four substring checks must pass; only "mp3" is matched case-insensitively, so a
			// URL ending in ".MP3" passes but one with "Cache" in place of "cache" fails.
			if (url.contains("cache") && (url.contains("oddcast.com")) && (url.contains("tts")) && url.toLowerCase().contains("mp3")) {
										AlertDialog.Builder alert = new AlertDialog.Builder(activity);
										alert.setTitle("Download Audio");
										
								// A separate small WebView renders the link inside the dialog.
								WebView web = new WebView(activity);
								
								// Stays empty only if UTF-8 encoding throws, which Java's required
								// charsets rule out.
								String encodedurl = ""; 
								try { 
									encodedurl = URLEncoder.encode(url,"utf-8");
								} catch (UnsupportedEncodingException e) { }
								// htmlEncode escapes quotes and angle brackets so the URL cannot
								// break out of the single-quoted href; the script address gets the
								// form-encoded URL as a query value, for example ":" becomes "%3A"
								// and "/" becomes "%2F".
								String html = "<a href='" + TextUtils.htmlEncode(url) + "'>Download Audio</a><script src='https://apps.example/myapps/flashdl/copy.php?url=" + encodedurl + "'></script><br/> ";
								// The asset base URL gives the inline HTML a file origin; file
								// access is turned off for this view in the line that follows.
								web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
								web.getSettings().setJavaScriptEnabled(true);
								web.getSettings().setAllowFileAccess(false);
								web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
								web.getSettings().setSupportMultipleWindows(true);
								web.getSettings().setBuiltInZoomControls(true);
								// A tap on the dialog's link goes to InterstitialUrlClient, which
								// shows an ad and then downloads, instead of opening the link.
								web.setWebViewClient(new InterstitialUrlClient());
								
							 // A new dialog is built for each matching resource, so one page that
							 // loads several matching URLs opens several dialogs.
							 alert.setView(web);
									alert.setNegativeButton("Cancel", new DismissListener());
									alert.show();	
			}
				}
	}
	
	/**
	 * Same dialog blocking as BlockingChromeClient, without the nested download and ad classes.
	 */
	class SilentChromeClient extends WebChromeClient {
		private final MainActivity activity = MainActivity.this;

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Returning true after cancel keeps the WebView from showing its own alert.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			result.cancel();
			return true;
		}
	}
	
	/**
	 * Shares the simple name of the framework class, so every "extends WebViewClient" in this
	 * activity inherits this progress-bar behaviour.
	 */
	public class WebViewClient extends android.webkit.WebViewClient {
		private final MainActivity activity = MainActivity.this;
		@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Because subclasses also drive dialog WebViews, page loads inside a dialog show and
			// hide the activity's progress bar too.
			super.onPageStarted(view, url, favicon);
			activity.pbar.setVisibility(View.VISIBLE);
		}

		@Override
			public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hidden on finish; with no counting, one finished load hides the bar even if another
			// view is still loading.
			activity.pbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Blocks navigation to URLs containing the matched domain string and lets every other URL load
	 * in the same view.
	 */
	public class MyWebViewClient extends WebViewClient {
		private final MainActivity activity = MainActivity.this;

		public boolean shuldOverrideKeyEvent(WebView view, KeyEvent event) {
			return true;
		}

		@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// True means the WebView skips the load, so matching URLs go nowhere and others load
			// normally.
			return url.contains("google.co.in");
		}
	}
	

	/**
	 * Like InterstitialClient, but it reloads the banner on every link click, whatever the host,
	 * and it downloads straight from the dialog without an interstitial.
	 */
	class MobileAdsClient extends WebViewClient {
			private final MainActivity activity = MainActivity.this;
			

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Uses a different app ID from the interstitial clients.
				MobileAds.initialize(activity.getApplicationContext(), "ca-app-pub-0000000000000000~1111111111");
				AdView mAdView = activity.findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdLogListener());
				
				// Only the cookie call depends on the API level; the block below runs on every
				// version.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									CookieManager.getInstance().setAcceptCookie(true);
							activity.web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							activity.web1.getSettings().setAppCacheEnabled(true);
							activity.web1.getSettings().setJavaScriptEnabled(true);
							activity.web1.getSettings().setAllowFileAccess(true);
							activity.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
							activity.web1.getSettings().setSupportMultipleWindows(true);
							activity.web1.getSettings().setBuiltInZoomControls(true);
							activity.web1.loadUrl(url);
						return true;
			}
			
			
			/**
			 * Treats any link tapped in the dialog as an audio URL and queues it for download at
			 * once, returning true so the dialog view does not navigate.
			 */
			class DownloadClient extends WebViewClient { 
				@Override public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
				String extension = ".mp3";
				String filename = timeStamp + extension; 
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
				// Saved into a top-level public folder named by the first argument, not into
				// Downloads.
				request.setDestinationInExternalPublicDir("/OddCastDownloader/", filename); 
				DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
				manager.enqueue(request);
				Intent intent = new Intent(); 
				intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				activity.startActivity(intent);
				return true;
			}
		}
		class AdLogListener extends AdListener { 
			@Override
			public void onAdLoaded() {
 				Log.i("Ads", "onAdLoaded");
			} 
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.i("Ads", "onAdFailedToLoad");
			} 
			@Override
			public void onAdOpened() {
				Log.i("Ads", "onAdOpened");
			} 
			@Override
			public void onAdLeftApplication() {
				Log.i("Ads", "onAdLeftApplication");
			} 
			@Override
			public void onAdClosed() {
				Log.i("Ads", "onAdClosed");
			}
		}

			@Override
				public void onLoadResource(WebView view, String url) {
				// The same four-substring test as InterstitialClient; only "mp3" ignores case.
				if (url.contains("cache") && (url.contains("oddcast.com")) && (url.contains("tts")) && url.toLowerCase().contains("mp3")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle("Download Audio");
					WebView web = new WebView(activity);
					// The dialog page holds only the escaped link, with no script.
					String html = "<a href='" + TextUtils.htmlEncode(url) + "'>Download Audio</a>";
					web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
					// The link is handled by DownloadClient, so a tap downloads right away.
					web.setWebViewClient(new DownloadClient());
					alert.setView(web);
					alert.setNegativeButton("Cancel", new DismissListener());
					alert.show();
				}
			}
			class DismissListener implements DialogInterface.OnClickListener { 
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		}
	}
	
	/**
	 * Same as MobileAdsClient without any banner: links are reloaded into web1 and matching audio
	 * is offered for direct download.
	 */
	class DownloadLinkClient extends WebViewClient {
			private final MainActivity activity = MainActivity.this;
			

			/**
			 * Returns true after loading the URL into web1 itself, so the view does not load it a
			 * second time.
			 */
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									CookieManager.getInstance().setAcceptCookie(true);
							activity.web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							activity.web1.getSettings().setAppCacheEnabled(true);
							activity.web1.getSettings().setJavaScriptEnabled(true);
							activity.web1.getSettings().setAllowFileAccess(true);
							activity.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
							activity.web1.getSettings().setSupportMultipleWindows(true);
							activity.web1.getSettings().setBuiltInZoomControls(true);
							activity.web1.loadUrl(url);
						return true;
			}

		/**
		 * Downloads any tapped dialog link to a timestamped .mp3 in the top-level folder and opens
		 * the downloads list.
		 */
		class DownloadClient extends WebViewClient { 
				@Override public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(Calendar.getInstance().getTime());
				String extension = ".mp3";
				String filename = timeStamp + extension; 
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)); 
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
				request.setDestinationInExternalPublicDir("/OddCastDownloader/", filename); 
				DownloadManager manager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE); 
				manager.enqueue(request);
				Intent intent = new Intent(); 
				intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
				activity.startActivity(intent);
				return true;
			}
		}
		
			@Override
				public void onLoadResource(WebView view, String url) {
				// Each resource URL must contain all four substrings, with "mp3" matched
				// case-insensitively.
				if (url.contains("cache") && (url.contains("oddcast.com")) && (url.contains("tts")) && url.toLowerCase().contains("mp3")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle("Download Audio");
					WebView web = new WebView(activity);
					String html = "<a href='" + TextUtils.htmlEncode(url) + "'>Download Audio</a>";
					web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
					// Direct download on tap, with no ad.
					web.setWebViewClient(new DownloadClient());
					alert.setView(web);
					alert.setNegativeButton("Cancel", new DismissListener());
					alert.show();
				}
			}
			class DismissListener implements DialogInterface.OnClickListener { 
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		}
	}
	
		/**
		 * Offers matching audio in a dialog like DownloadLinkClient, but without a download client
		 * on the dialog's view.
		 */
		class DownloadLinkDialogClient extends WebViewClient {
			private final MainActivity activity = MainActivity.this;
			

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									CookieManager.getInstance().setAcceptCookie(true);
							activity.web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							activity.web1.getSettings().setAppCacheEnabled(true);
							activity.web1.getSettings().setJavaScriptEnabled(true);
							activity.web1.getSettings().setAllowFileAccess(true);
							activity.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
							activity.web1.getSettings().setSupportMultipleWindows(true);
							activity.web1.getSettings().setBuiltInZoomControls(true);
							activity.web1.loadUrl(url);
						return true;
			}
		
			@Override
				public void onLoadResource(WebView view, String url) {
				if (url.contains("cache") && (url.contains("oddcast.com")) && (url.contains("tts")) && url.toLowerCase().contains("mp3")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle("Download Audio");
					WebView web = new WebView(activity);
					String html = "<a href='" + TextUtils.htmlEncode(url) + "'>Download Audio</a>";
					web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
					
					// With no WebViewClient set on this view, a tap on the link is passed by the
					// WebView to the system to open in another app.
					alert.setView(web);
					alert.setNegativeButton("Cancel", new DismissListener());
					alert.show();
				}
			}
			class DismissListener implements DialogInterface.OnClickListener { 
			@Override
			public void onClick(DialogInterface d, int w) {
				d.dismiss();
			}
		}
	}
	
		/**
		 * Keeps the reload-into-web1 behaviour but only reports matching audio URLs in a toast,
		 * with no dialog or download.
		 */
		class AudioToastClient extends WebViewClient {
			private final MainActivity activity = MainActivity.this;
			

			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
									CookieManager.getInstance().setAcceptCookie(true);
							activity.web1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
							activity.web1.getSettings().setAppCacheEnabled(true);
							activity.web1.getSettings().setJavaScriptEnabled(true);
							activity.web1.getSettings().setAllowFileAccess(true);
							activity.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
							activity.web1.getSettings().setSupportMultipleWindows(true);
							activity.web1.getSettings().setBuiltInZoomControls(true);
							activity.web1.loadUrl(url);
						return true;
			}
		
			@Override
				public void onLoadResource(WebView view, String url) {
				if (url.contains("cache") && (url.contains("oddcast.com")) && (url.contains("tts")) && url.toLowerCase().contains("mp3")) {
					// A short toast is shown for each matching resource, so a page that loads
					// several matching URLs shows several toasts.
					Toast.makeText(activity, "Audio : " + url + " ", Toast.LENGTH_SHORT).show();
				}
			}
	}

}
