package in.infoo.flashdl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start, not a test: it opens the app as a user's launcher does, under Robolectric,
// and prints what the screen holds. It asserts nothing; the README gives its command.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test public void start() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		TextView getapp = activity.findViewById(R.id.getapp);
		for (URLSpan link : ((Spanned) getapp.getText()).getSpans(0, getapp.length(), URLSpan.class)) {
			System.out.println("link: " + getapp.getText() + " -> " + link.getURL());
		}
		System.out.println("web view opened: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
		System.out.println("progress bar shows: " + (activity.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE));
	}
}
