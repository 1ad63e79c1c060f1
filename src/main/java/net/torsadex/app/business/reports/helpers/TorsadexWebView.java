/*
 * Adds no behaviour to WebView; it only provides the (Context, AttributeSet) constructor that
 * layout inflation calls.
 */
package net.torsadex.app.business.reports.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view of the main screen, created by layout inflation
 * 
 */
public class TorsadexWebView extends WebView {

	public TorsadexWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
