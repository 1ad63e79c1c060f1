/*
 * Tests the sliding menu Main attaches to its window. It opens and closes through the
 * torsadex:menu link, the menu key and horizontal swipes. menu() finds it as the decor view's
 * first child, where attachToActivity puts it. What a row loads depends on how many reports are
 * stored, so the row test restarts Main with more reports and clicks the same rows again.
 */
package net.torsadex.app.business.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MenuTest extends MainTestBase {

	private SlidingMenu menu() {
		// attachToActivity inserts the menu at index 0 of the decor view, wrapping the original
		// content.
		return (SlidingMenu) ((android.view.ViewGroup) main.getWindow().getDecorView()).getChildAt(0);
	}

	private View hider() {
		return main.findViewById(R.id.noneOrManyReportsHiderLinearLayout);
	}

	@Test
	public void menuLinkOpensMenuAndMenuKeyTogglesIt() {
		startMain();
		assertTrue(openLink("torsadex:menu"));
		assertTrue(menu().isMenuShowing());
		// The menu key toggles, so this press closes the menu the link opened, and the next
		// reopens it.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(menu().isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu().isMenuShowing());
	}

	@Test
	public void swipeRightOpensMenuAndSwipeLeftClosesIt() {
		startMain();
		// From x 20 to 250 with no vertical change: far past the touch slop, so it counts as
		// horizontal and opens the menu.
		swipe(20, 250);
		assertTrue(menu().isMenuShowing());
		swipe(250, 20);
		assertFalse(menu().isMenuShowing());
	}

	private void swipe(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Every event keeps y at 200, so vertical distance stays zero; the midpoint MOVE already
		// exceeds the slop, letting the menu intercept before the last MOVE and the UP.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 200, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsLoadPagesForCurrentStateAndCloseMenu() {
		startMain();
		webView().loadUrl("https://bizreports.example/other.aspx");
		// With no reports this row loads nothing, so the URL loaded above remains.
		clickMenuRow(R.string.mainMenuInventarisationValue);
		assertEquals("https://bizreports.example/other.aspx", lastUrl());
		clickMenuRow(R.string.mainMenuSettingsValue);
		// With no reports Settings has no query at all.
		assertEquals(TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx", lastUrl());

		startMain(5, "abc");
		// The menu is opened first, so the check after the click shows that the row closed it.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		clickMenuRow(R.string.mainMenuClientsValue);
		// With one report the row carries that report's promoId and promoKey.
		assertEquals(TorsadexGlobalResources.BASE_URL + "customers.aspx?promoId=5&promoKey=abc", lastUrl());
		assertFalse(menu().isMenuShowing());
		clickMenuRow(R.string.mainMenuSettingsValue);
		// Settings lists each stored report as id,key followed by |.
		assertEquals(TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx?reports=5,abc|", lastUrl());

		// Adds 7,xyz to the report already stored, so both are listed.
		startMain(7, "xyz");
		clickMenuRow(R.string.mainMenuSettingsValue);
		assertEquals(TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx?reports=5,abc|7,xyz|", lastUrl());
	}

	@Test
	public void singleReportRowsShowOnlyWithOneReport() {
		startMain();
		// The hider holds the rows for a single report: GONE with none, VISIBLE with exactly one,
		// GONE again with two.
		assertEquals(View.GONE, hider().getVisibility());
		openLink("torsadex:addReport?promoId=5&promoKey=abc");
		assertEquals(View.VISIBLE, hider().getVisibility());
		openLink("torsadex:addReport?promoId=7&promoKey=xyz");
		assertEquals(View.GONE, hider().getVisibility());
	}

	@Test
	public void menuShowsVersionInMainFont() {
		startMain();
		TextView version = (TextView) main.findViewById(R.id.versionInfoTextView);
		assertTrue(version.getText().toString().endsWith(" v1.0"));
		assertNotNull(version.getTypeface());
		// A typeface different from a plain TextView's default shows that a custom font was set.
		assertFalse(version.getTypeface().equals(new TextView(main).getTypeface()));
	}

	@Test
	public void exitRowFinishesMain() {
		startMain();
		clickMenuRow(R.string.mainMenuExitValue);
		assertTrue(main.isFinishing());
	}
}
