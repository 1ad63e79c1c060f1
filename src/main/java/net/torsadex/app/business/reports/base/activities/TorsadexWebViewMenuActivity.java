/*
 * Abstract activity that adds one WebView to the sliding-menu base activity. A subclass calls
 * initializeWebView with the view's id and supplies getStartUrl. That method configures the view,
 * attaches the client, chrome client and script bridge, then loads the start page. The back key
 * returns to the start page from any other page; on the start page a second press within two
 * seconds leaves the activity. The client is released in onDestroy.
 */
package net.torsadex.app.business.reports.base.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import net.torsadex.app.business.reports.TorsadexGlobalResources;
import net.torsadex.app.business.reports.helpers.TorsadexWebView;
import net.torsadex.app.business.reports.webview.IJavaScriptListener;
import net.torsadex.app.business.reports.webview.IWebViewClientListener;
import net.torsadex.app.business.reports.webview.JavaScriptBridge;
import net.torsadex.app.business.reports.webview.TorsadexWebChromeClient;
import net.torsadex.app.business.reports.webview.TorsadexWebViewClient;

/**
 * Contains web component and navigation menu
 * 
 *
 */
public abstract class TorsadexWebViewMenuActivity extends MenuActivity implements 
		IWebViewClientListener,
		IJavaScriptListener {

	/**
	 * Stays null until initializeWebView finds the view. Every method checks it, and onBackPressed
	 * falls back to the default behaviour while it is null.
	 */
	private TorsadexWebView _mainWebView;
	/**
	 * Created only in initializeWebView and released in onDestroy.
	 */
	private TorsadexWebViewClient _webViewClient;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void initializeWebView(int webviewResource){
		// The cast assumes the resource is a TorsadexWebView; if it is absent nothing is set up
		// and back keeps the default behaviour.
		this._mainWebView = (TorsadexWebView)findViewById(webviewResource);
		if (_mainWebView != null){
			try{			
				WebSettings mainWebViewSettings = _mainWebView.getSettings();
				// Needed so page scripts can reach the bridge registered below.
				mainWebViewSettings.setJavaScriptEnabled(true);
				mainWebViewSettings.setBuiltInZoomControls(false);
				mainWebViewSettings.setSupportZoom(false);
						
				String currentUserAgent = mainWebViewSettings.getUserAgentString();
				// Appends the tag to the device's own user agent rather than replacing it.
				mainWebViewSettings.setUserAgentString(currentUserAgent+TorsadexGlobalResources.USER_AGENT_TORSADEX_TAG);
				
				// The activity is passed twice; it implements IWebViewClientListener, so the
				// client can report back to it.
				_webViewClient = new TorsadexWebViewClient(this, this);
				_mainWebView.setWebViewClient(_webViewClient);
				_mainWebView.setWebChromeClient(new TorsadexWebChromeClient(null));
				// Page scripts see the bridge under the global name "JavaScriptBridge". The bridge
				// gets the activity, which implements IJavaScriptListener.
				_mainWebView.addJavascriptInterface(new JavaScriptBridge(this),"JavaScriptBridge");
								
				// Loaded last, after the client and bridge are attached, so the first page already
				// goes through them.
				String startUrl = getStartUrl();
				Log.d("TorsadexWebViewMenuActivity", "Start url: "+startUrl);
				this._mainWebView.loadUrl(startUrl);	
			}catch(Exception e){
				Log.d("TorsadexWebViewMenuActivity", "initializeWebView() error: "+e.getMessage());
			}
			
		}
	}
	
	/**
	 * A null url, or a view that was never found, is ignored without error.
	 */
	protected void loadUrl(String url){
		if (_mainWebView != null && url != null){
			Log.d("TorsadexWebViewMenuActivity", "Load url: "+url);
			_mainWebView.loadUrl(url);
		}
	}
	
	protected abstract String getStartUrl();
	
	@Override
	protected void onDestroy(){
		if (_webViewClient != null)
			_webViewClient.release();
		super.onDestroy();
	}
	
	private boolean doubleBackToExitPressedOnce = false;
	
	/**
	 * Handle clicking on the hardware button "back" on Android device
	 */
	@Override
	public void onBackPressed(){
		if (_mainWebView != null){
			String loadUrl = this.getStartUrl();			
			String currentUrl = _mainWebView.getUrl();
			
			// The start page is matched by exact string equality. On any other page, back loads
			// the start URL instead of stepping back through history.
			if (loadUrl != null && currentUrl != null && currentUrl.equals(loadUrl)){
				proceedFinishProcedure();
			}else{
				if (loadUrl!= null)
					_mainWebView.loadUrl(loadUrl);
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Example: the first press at 0 ms sets the flag and shows a short toast. A second press
	 * before 2000 ms calls the default back handling, which leaves the activity. After 2000 ms the
	 * flag clears and the next press starts over.
	 */
	private void proceedFinishProcedure(){
		if (doubleBackToExitPressedOnce) {
	        super.onBackPressed();
	    } else {
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Naciśnij ponownie WSTECZ aby zakończyć", Toast.LENGTH_SHORT).show();
	        // The Handler is bound to the calling thread's looper, so the reset runs on the UI
	        // thread.
	        new Handler().postDelayed(new Runnable() {

	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce=false;                       
	            }
	        }, 2000);
	    }
	}
	
}
