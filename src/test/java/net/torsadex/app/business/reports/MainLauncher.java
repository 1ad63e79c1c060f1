/*
 * A single test used as a launcher, not a check: it asserts nothing and only prints the URL Main's
 * web view loaded at startup.
 */
package net.torsadex.app.business.reports;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric builds Main as Android would, and the URL its web view loaded is
 * printed. Run with: mvn -q test -Dtest=MainLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class MainLauncher {

	@Test
	public void start() {
		// setup takes Main through create, start, resume and visible, as a launch on a device
		// would.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		WebView webView = (WebView) main.findViewById(R.id.mainTorsadexWebView);
		System.out.println(shadowOf(webView).getLastLoadedUrl());
	}
}
