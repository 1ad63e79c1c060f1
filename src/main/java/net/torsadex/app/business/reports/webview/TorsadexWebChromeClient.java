package net.torsadex.app.business.reports.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.torsadex.app.business.reports.helpers.ILoadWaiter;

public class TorsadexWebChromeClient extends WebChromeClient {

	private ProgressBar progressBar;
	/**
	 * Static and shared by all instances. Every registered waiter is stopped on each completed
	 * load, until it is unregistered when its activity is destroyed.
	 */
	private static List<ILoadWaiter> currentWaiters = new ArrayList<ILoadWaiter>();

	public TorsadexWebChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public static void registerWaiter(ILoadWaiter waiter) {
		if (waiter != null) {
			currentWaiters.add(waiter);
		}
	}

	public static void unregisterWaiter(ILoadWaiter waiter) {
		currentWaiters.remove(waiter);
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);

		if (progress == 100) {
			if (currentWaiters != null) {
				for (ILoadWaiter waiter : currentWaiters) {
					waiter.stopWaiting();
				}
			}
			// Resetting to 0 empties the bar once the load has finished.
			progress = 0;
		}

		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
}
