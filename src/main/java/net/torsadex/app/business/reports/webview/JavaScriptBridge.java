/*
 * Lets page script call loadMainPage, which is passed on to the listener given at construction;
 * with a null listener the call does nothing.
 */
package net.torsadex.app.business.reports.webview;

import android.webkit.JavascriptInterface;

public class JavaScriptBridge {

	private IJavaScriptListener _listener;

	public JavaScriptBridge(IJavaScriptListener listener) {
		_listener = listener;
	}

	@JavascriptInterface
	public void loadMainPage() {
		if (_listener != null) {
			_listener.loadMainPage();
		}
	}

}
