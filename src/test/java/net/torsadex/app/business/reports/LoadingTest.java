/*
 * Tests the progress dialog Main shows during page loads, without any network. The tests call the
 * WebViewClient and WebChromeClient callbacks directly, as the web view would. startLoading fakes
 * a page start, then runs queued main-looper work so that a dialog the client posted is already
 * recorded by ShadowDialog. The checks cover when the dialog appears, what closes it, and what a
 * load error loads in its place.
 */
package net.torsadex.app.business.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.torsadex.app.business.reports.helpers.TorsadexProgressDialog;

import net.torsadex.app.business.reports.webview.JavaScriptBridge;

public class LoadingTest extends MainTestBase {

	private static final String PAGE = TorsadexGlobalResources.BASE_URL + "customers.aspx";

	/**
	 * Returns the latest dialog ever recorded, which can be an earlier one if this start showed
	 * none; later checks therefore use isShowing rather than the returned value.
	 */
	private Dialog startLoading(String url) {
		client().onPageStarted(webView(), url, null);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogShowsWhileAPageLoadsOnline() {
		startMain();
		// No dialog has been shown yet in this test, so null proves the blank page opens none.
		assertEquals(null, startLoading(BLANK));
		Dialog dialog = startLoading(PAGE);
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.progressDialogProgressImageView).getAnimation() != null);
		// Progress 100 counts as loaded and hides the dialog.
		shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
		assertFalse(dialog.isShowing());

		// With no active network Main treats the device as offline, and a new load must not reopen
		// the dialog.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startLoading(PAGE);
		assertFalse(dialog.isShowing());

		// Even with null title and message, the dialog starts its spinner animation.
		dialog = TorsadexProgressDialog.show(main, null, null);
		assertTrue(dialog.findViewById(R.id.progressDialogProgressImageView).getAnimation() != null);
	}

	@Test
	public void recreatedMainLeavesTheOldMainsDialogAlone() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		Dialog oldDialog = startLoading(PAGE);
		// recreate destroys the first Main and builds another; the progress callback reaches the
		// new Main's web view, and the old dialog must not react.
		main = controller.recreate().get();
		shadowOf(webView()).getWebChromeClient().onProgressChanged(webView(), 100);
		assertTrue(oldDialog.isShowing());
	}

	@Test
	public void tapOnDialogCancelsLoadingWithBlankPage() {
		startMain();
		Dialog dialog = startLoading(PAGE);
		// A down event inside the dialog counts as a tap; the idle call runs the work it posts.
		dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(BLANK, lastUrl());
	}

	@Test
	public void loadErrorShowsErrorPageWhoseButtonReloadsStartPage() throws Exception {
		// One stored report, so the page reloaded from the error page is ONE_REPORT_START.
		startMain(5, "abc");
		Dialog dialog = startLoading(PAGE);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP.
		client().onReceivedError(webView(), -2, "host lookup", PAGE);
		assertFalse(dialog.isShowing());
		assertEquals("file:///android_asset/html/error_page.htm", lastUrl());
		try (InputStream page = main.getAssets().open("html/error_page.htm")) {
			// With the \A delimiter the Scanner returns the whole asset as one token.
			assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("JavaScriptBridge.loadMainPage()"));
		}

		((JavaScriptBridge) shadowOf(webView()).getJavascriptInterface("JavaScriptBridge")).loadMainPage();
		// The bridge method was called as the error page's button would call it.
		assertEquals(ONE_REPORT_START, lastUrl());
	}
}
