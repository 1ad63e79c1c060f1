/*
 * Receives the main-page request that JavaScriptBridge forwards from page script.
 */
package net.torsadex.app.business.reports.webview;

public interface IJavaScriptListener {

	public void loadMainPage();
	
}
