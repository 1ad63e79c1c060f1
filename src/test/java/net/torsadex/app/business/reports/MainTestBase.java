/*
 * Shared setup for Main's Robolectric tests. Reports are written through ReportsManager before the
 * activity is built, so Main finds them at startup. The helpers reach Main's web view through its
 * shadow to read the last loaded URL, call its WebViewClient directly, or click menu rows by their
 * text. Each helper that triggers work runs the main looper afterwards, so that posted work is
 * done before the assertions.
 */
package net.torsadex.app.business.reports;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.torsadex.app.business.reports.reports.ReportsManager;

/**
 * Builds Main as Robolectric starts it, with the given reports stored beforehand.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase {

	protected static final String BLANK = "file:///android_asset/html/blank_content_page.htm";
	protected static final String ONE_REPORT_START = TorsadexGlobalResources.BASE_URL + "default.aspx?promoId=5&promoKey=abc";

	/**
	 * Replaced by each startMain; the helpers act on whichever Main was built last.
	 */
	protected Main main;

	/** reports: promo id, key, id, key... */
	protected Main startMain(Object... reports) {
		// Stored with the application context before Main exists, so the reports are already
		// present when it starts.
		ReportsManager manager = new ReportsManager(RuntimeEnvironment.getApplication());
		// Arguments are read as id, key pairs; an odd count throws ArrayIndexOutOfBoundsException
		// and a wrong type throws ClassCastException.
		for (int i = 0; i < reports.length; i += 2)
			manager.addReport((Integer) reports[i], (String) reports[i + 1]);
		main = Robolectric.buildActivity(Main.class).setup().get();
		return main;
	}

	protected WebView webView() {
		return (WebView) main.findViewById(R.id.mainTorsadexWebView);
	}

	protected String lastUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	protected WebViewClient client() {
		return shadowOf(webView()).getWebViewClient();
	}

	protected boolean openLink(String url) {
		// Calls the client as the web view would for a link tapped in a page.
		boolean handled = client().shouldOverrideUrlLoading(webView(), url);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	protected void clickMenuRow(int textId) {
		// Rows are matched by exact visible text; if none matches, findRow returns null and the
		// click throws NullPointerException.
		findRow(main.findViewById(R.id.pbr_menu_main_layout), main.getString(textId)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View findRow(View view, String text) {
		// Depth-first: a TextView with matching text is returned before its siblings are tried;
		// otherwise null for this subtree.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View row = findRow(((ViewGroup) view).getChildAt(i), text);
			if (row != null)
				return row;
		}
		return null;
	}
}
