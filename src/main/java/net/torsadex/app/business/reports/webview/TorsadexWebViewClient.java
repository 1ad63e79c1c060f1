/*
 * Intercepts WebView navigation: URLs with the add-report, remove-report, QR-scanner or menu
 * prefixes go to the listener instead of loading, and the rest get default handling. When a page
 * other than the blank local page starts and the network is available, a progress dialog is shown
 * on the UI thread. The dialog is registered with TorsadexWebChromeClient, which calls stopWaiting
 * on it at 100 percent progress, and release must be called to unregister it. Load errors dismiss
 * the dialog and switch to a bundled error page.
 */
package net.torsadex.app.business.reports.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.torsadex.app.business.reports.TorsadexGlobalResources;
import net.torsadex.app.business.reports.helpers.TorsadexProgressDialog;

public class TorsadexWebViewClient extends WebViewClient {

	private IWebViewClientListener _listener;
	private volatile TorsadexProgressDialog _dialog;

	public TorsadexWebViewClient(IWebViewClientListener listener,
			Context appContext) {
		_listener = listener;
		if (appContext != null) {
			_dialog = new TorsadexProgressDialog(appContext);
			// The waiter list is static and shared, so this dialog stays referenced until release
			// is called.
			TorsadexWebChromeClient.registerWaiter(_dialog);
		}
	}

	/**
	 * Called when the activity is destroyed, so the chrome clients no longer hold its dialog.
	 */
	public void release() {
		TorsadexWebChromeClient.unregisterWaiter(_dialog);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Defaults to true, so with no listener every URL is kept from loading.
		boolean result = true;

		if (_listener != null) {
			boolean addReportCommand = url.startsWith(TorsadexGlobalResources.FUNCTIONAL_URL_PREFIX_ADD);
			boolean removeReportCommand = url
					.startsWith(TorsadexGlobalResources.FUNCTIONAL_URL_PREFIX_REMOVE);
			boolean scanCommand = url.startsWith(TorsadexGlobalResources.FUNCTIONAL_START_QR_SCANNER);
			// Also matches the site address with an http or https scheme stripped, so both forms
			// qualify.
			boolean menuCommand = url.startsWith(TorsadexGlobalResources.FUNCTIONAL_SHOW_MENU)
					|| url.replaceFirst("^https?://", "").startsWith(
							TorsadexGlobalResources.FUNCTIONAL_SHOW_MENU_SITE_URL);

			// The first matching check wins. Add and remove share one listener method, which must
			// tell them apart from the URL.
			if (addReportCommand) {
				_listener.processReportFunctionalUrl(url);
			} else if (removeReportCommand) {
				_listener.processReportFunctionalUrl(url);
			} else if (scanCommand) {
				_listener.showQrScanner();
			} else if (menuCommand) {
				_listener.showSlidingMenu();
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
		}

		return result;
	}

	@Override
	public void onPageStarted(final WebView view, String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		boolean isBlankPage = url
				.equals(TorsadexGlobalResources.DEFAULT_LOCAL_PAGE);
		// Cancelling the dialog loads this blank page, so returning here keeps the cancel from
		// reopening the dialog.
		if (isBlankPage) {
			return;
		}

		if (_listener != null) {
			_listener.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The isShowing check keeps repeated page starts from showing the dialog
					// twice.
					if (_dialog != null && !_dialog.isShowing()
							&& _listener.isNetworkAvailable()) {
						_dialog.setCanceledOnTouchOutside(true);
						// Cancelling, for instance by touching outside, replaces the loading page
						// with the blank local page.
						_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								view.loadUrl(TorsadexGlobalResources.DEFAULT_LOCAL_PAGE);
							}
						});
						_dialog.show();
					}
				}
			});
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		final String tag = "TorsadexWebViewClient";

		try {
			// The dialog is closed before the error page loads. Any exception from dismissing or
			// loading is only logged.
			if (_dialog != null && _dialog.isShowing()) {
				_dialog.dismiss();
			}

			view.loadUrl("file:///android_asset/html/error_page.htm");
		} catch (Exception ex) {
			Log.d(tag, "Error: " + ex.getMessage());
		}
	}

}
