/*
 * Tests Main's startup page and its handling of torsadex: links. Reports stored through startMain
 * survive into later startMain calls in the same test, so a restart shows what a link stored or
 * removed. The page loaded at start follows the report count: none gives the blank asset page, one
 * gives that report's default.aspx, and several give mobileReportList.aspx with every id,key pair.
 */
package net.torsadex.app.business.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebSettings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import net.torsadex.app.business.reports.webview.JavaScriptBridge;

public class MainTest extends MainTestBase {

	@Test
	public void startSetsUpWebViewAndLoadsPageForStoredReports() {
		startMain();
		assertEquals(BLANK, lastUrl());
		WebSettings settings = webView().getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertFalse(settings.supportZoom());
		// The app appends its own token to the default user agent.
		assertTrue(settings.getUserAgentString().endsWith(" PBR-Android-1"));
		assertTrue(shadowOf(webView()).getJavascriptInterface("JavaScriptBridge") instanceof JavaScriptBridge);
		assertTrue(shadowOf(webView()).getWebChromeClient() != null);

		startMain(5, "abc");
		// Exactly one report, so its own start page is loaded.
		assertEquals(ONE_REPORT_START, lastUrl());

		startMain(7, "xyz");
		// 7,xyz is added to the 5,abc stored above, and every pair is followed by |.
		assertEquals(TorsadexGlobalResources.BASE_URL + "mobileReportList.aspx?reports=5,abc|7,xyz|", lastUrl());
	}

	@Test
	public void addReportLinkStoresReportUntilRestart() {
		startMain();
		// true means the client consumed the link rather than letting the web view load it.
		assertTrue(openLink("torsadex:addReport?promoId=5&promoKey=abc"));
		assertEquals("Dodano nowy raport.", ShadowToast.getTextOfLatestToast());
		assertEquals(ONE_REPORT_START, lastUrl());

		// A fresh Main still loads the report, so the link stored it.
		startMain();
		assertEquals(ONE_REPORT_START, lastUrl());
	}

	@Test
	public void addReportLinkWithoutPromoIdIsIgnored() {
		startMain();
		openLink("torsadex:addReport?promoKey=abc");
		// No toast and, after restart, the blank page: without promoId nothing was stored.
		assertNull(ShadowToast.getLatestToast());
		startMain();
		assertEquals(BLANK, lastUrl());
	}

	@Test
	public void removeReportLinkRemovesKnownReportAndReportsUnknownOne() {
		startMain(5, "abc");
		openLink("torsadex:removeReport?promoId=5");
		assertEquals("Raport został usunięty.", ShadowToast.getTextOfLatestToast());
		assertEquals(BLANK, lastUrl());

		// The id was removed above, so removing it again fails.
		openLink("torsadex:removeReport?promoId=5");
		assertEquals("Błąd! Nie można usunąć tego raportu.", ShadowToast.getTextOfLatestToast());
		startMain();
		assertEquals(BLANK, lastUrl());
	}

	@Test
	public void backGoesToStartPageAndTwiceOnStartPageExits() {
		startMain(5, "abc");
		// Any page other than the start page; Back returns to the start page instead of stepping
		// through history.
		webView().loadUrl(TorsadexGlobalResources.BASE_URL + "customers.aspx");
		main.onBackPressed();
		assertEquals(ONE_REPORT_START, lastUrl());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertEquals("Naciśnij ponownie WSTECZ aby zakończyć", ShadowToast.getTextOfLatestToast());
		// 2100 ms outlasts the exit window of the first press, so the next press only arms it
		// again and the one after exits.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
