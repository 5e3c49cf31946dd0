/*
 * Robolectric checks of the main screen: each test starts MainActivity from the app's launch
 * intent and drives its WebView clients by hand, from the start page, permission prompt and back
 * key to the ad banner and the dialog that queues a text-to-speech MP3 with DownloadManager. The
 * helpers fetch the WebView and its client, and downloadDialog feeds the client an MP3 resource so
 * that the download dialog opens. Ads never load here; loadAd only posts a failure to the main
 * looper, so tests idle the looper before checking what follows an ad.
 */
package in.infoo.flashdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The resource URL that must open the download dialog; the same URL must end up as the queued
	 * request's URI.
	 */
	static final String TTS_MP3 = "http://cache-a.oddcast.com/tts/gen.php?EID=1&TXT=hi.mp3";
	/**
	 * The saved file's path must end in Download/OddCastDownloader/ and a name of four digits plus
	 * five dash-separated pairs, such as 0000-11-22-33-44-55.mp3.
	 */
	static final String DESTINATION = ".*/Download/OddCastDownloader/\\d{4}(-\\d\\d){5}\\.mp3";

	/**
	 * Starts the activity from the launcher intent; setup() takes it through create, start and
	 * resume, so the start page load and the permission request have already happened.
	 */
	private MainActivity start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	private static WebView web(MainActivity activity) {
		return activity.findViewById(R.id.webView1);
	}

	private static WebViewClient client(MainActivity activity) {
		return shadowOf(web(activity)).getWebViewClient();
	}

	/**
	 * Feeding TTS_MP3 to onLoadResource is what opens the dialog; it returns the newest
	 * AlertDialog, or null if none was shown.
	 */
	private static AlertDialog downloadDialog(MainActivity activity) {
		client(activity).onLoadResource(web(activity), TTS_MP3);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test public void mainScreenOpensStartPageAndAsksForStorage() {
		MainActivity activity = start();
		TextView getapp = activity.findViewById(R.id.getapp);
		assertTrue(getapp.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) getapp.getText()).getSpans(0, getapp.length(), URLSpan.class);
		assertEquals("http://apps.example/myapps/flashdl/", links[0].getURL());
		ShadowWebView web = shadowOf(web(activity));
		// The start page is this shortened link; the test only compares the string.
		assertEquals("http://goo.gl/iv6HKJ", web.getLastLoadedUrl());
		assertTrue(web.getWebChromeClient() instanceof MainActivity.BlockingChromeClient);
		assertTrue(web.getWebViewClient() instanceof MainActivity.InterstitialClient);
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// With the permission not granted, start-up must request it.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test public void storageNotAskedWhenGranted() {
		// Granting before start() means start-up must request nothing, so the last request stays
		// null.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}

	@Test public void backGoesBackInWebViewOnlyWithHistory() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With empty history the back key must not call goBack.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, shadowOf(web(activity)).getGoBackInvocations());

		// Two entries are needed so the WebView has a page to go back to; the key must then be
		// consumed and goBack called once.
		shadowOf(web(activity)).pushEntryToHistory("http://goo.gl/iv6HKJ");
		shadowOf(web(activity)).pushEntryToHistory("http://www.example.com/next");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web(activity)).getGoBackInvocations());
	}

	@Test public void progressBarShowsWhileAPageLoads() {
		MainActivity activity = start();
		View pbar = activity.findViewById(R.id.progressBar1);
		client(activity).onPageStarted(web(activity), "http://www.example.com/", null);
		assertEquals(View.VISIBLE, pbar.getVisibility());
		client(activity).onPageFinished(web(activity), "http://www.example.com/");
		assertEquals(View.GONE, pbar.getVisibility());
	}

	@Test public void pageDialogsAreCancelled() {
		WebChromeClient chrome = shadowOf(web(start())).getWebChromeClient();
		JsResult alert = new JsResult(null);
		JsResult confirm = new JsResult(null);
		JsPromptResult prompt = new JsPromptResult(null);
		// Each JS dialog handler must claim the event and cancel its result without building an
		// AlertDialog, so page scripts can't block the screen.
		assertTrue(chrome.onJsAlert(null, "http://www.example.com/", "hi", alert));
		assertTrue(chrome.onJsConfirm(null, "http://www.example.com/", "ok?", confirm));
		assertTrue(chrome.onJsPrompt(null, "http://www.example.com/", "name?", "", prompt));
		assertTrue(shadowOf(alert).wasCancelled() && shadowOf(confirm).wasCancelled() && shadowOf(prompt).wasCancelled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test public void linksOpenInWebViewAndOddcastLinksLoadTheBanner() {
		MainActivity activity = start();
		assertTrue(client(activity).shouldOverrideUrlLoading(web(activity), "http://www.example.com/"));
		// Idling the main looper lets any posted load run before the last loaded URL is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("http://www.example.com/", shadowOf(web(activity)).getLastLoadedUrl());
		// A link to another host loads in the WebView but must not touch the banner, so no Ads log
		// appears.
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

		assertTrue(client(activity).shouldOverrideUrlLoading(web(activity), "http://www.oddcast.com/demos/tts/"));
		ShadowLooper.idleMainLooper();
		assertEquals("http://www.oddcast.com/demos/tts/", shadowOf(web(activity)).getLastLoadedUrl());
		// An oddcast link must load the banner; its posted failure runs on the idle above and is
		// expected as the first Ads log.
		assertEquals("onAdFailedToLoad", ShadowLog.getLogsForTag("Ads").get(0).msg);
	}

	@Test public void ttsMp3OpensDownloadDialog() {
		MainActivity activity = start();
		AlertDialog dialog = downloadDialog(activity);
		assertTrue(dialog.isShowing());
		assertEquals("Download Audio", shadowOf(dialog).getTitle());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		WebView link = (WebView) shadowOf(dialog).getView();
		// The link HTML carries the URL with & escaped as &amp;.
		assertTrue(shadowOf(link).getLastLoadDataWithBaseURL().data.startsWith(
				"<a href='http://cache-a.oddcast.com/tts/gen.php?EID=1&amp;TXT=hi.mp3'>Download Audio</a>"));
		assertTrue(shadowOf(link).getLastLoadDataWithBaseURL().data.contains("<script src='https://apps.example/"));
		// The dialog's WebView must not be allowed file access.
		assertFalse(link.getSettings().getAllowFileAccess());
	}

	@Test public void otherResourcesOpenNoDialog() {
		MainActivity activity = start();
		// Neither a .wav from the oddcast cache nor an .mp3 from another host may open the dialog.
		client(activity).onLoadResource(web(activity), "http://cache-a.oddcast.com/tts/gen.php?EID=1&TXT=hi.wav");
		client(activity).onLoadResource(web(activity), "http://www.example.com/cache/tts.mp3");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test public void tappedLinkQueuesMp3AfterInterstitial() {
		MainActivity activity = start();
		WebView link = (WebView) shadowOf(downloadDialog(activity)).getView();
		// Tapping the link is simulated through the dialog WebView's client; the idle lets the
		// failed interstitial's posted callback run, after which exactly one request must be
		// queued.
		assertTrue(shadowOf(link).getWebViewClient().shouldOverrideUrlLoading(link, TTS_MP3));
		ShadowLooper.idleMainLooper();

		ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, manager.getRequestCount());
		DownloadManager.Request request = manager.getRequest(0);
		assertEquals(TTS_MP3, shadowOf(request).getUri().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
		assertTrue(shadowOf(request).getDestination().getPath(),
				shadowOf(request).getDestination().getPath().matches(DESTINATION));
		// After queuing, the Downloads screen must be opened.
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test public void closedInterstitialQueuesMp3Too() {
		MainActivity activity = start();
		// Inner classes are built through their outer instances, as InterstitialUrlClient is
		// non-static inside InterstitialClient.
		MainActivity.InterstitialClient.InterstitialUrlClient client = ((MainActivity.InterstitialClient) client(activity)).new InterstitialUrlClient();
		// Closing the interstitial must queue the same download as a failed load does.
		client.new InterstitialDownloadListener(null, TTS_MP3).onAdClosed();
		DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertTrue(shadowOf(request).getDestination().getPath().matches(DESTINATION));
		assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test public void cancelDismissesDialog() {
		AlertDialog dialog = downloadDialog(start());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal caused by the Cancel click run before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
