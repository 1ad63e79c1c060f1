/*
 * Host callbacks that TorsadexWebViewClient uses for network checks, UI-thread work and commands
 * decoded from intercepted URLs.
 */
package net.torsadex.app.business.reports.webview;

public interface IWebViewClientListener {

	public boolean isNetworkAvailable();

	public void runOnUiThread(Runnable runnable);
	
	public void showSlidingMenu();
	
	public void showQrScanner();
	
	public void processReportFunctionalUrl(String url);
	
}
