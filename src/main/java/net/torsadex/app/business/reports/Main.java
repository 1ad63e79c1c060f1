/*
 * Activity hosting a web view that shows business report pages for the stored promo id/key pairs.
 * ReportsManager holds the pairs, and their count picks a MenuDisplayType kept in
 * _applicationState, which then decides which URL each menu action or the start page loads. Pairs
 * are added or removed through QR scanner results or through functional add/remove URLs passed to
 * processReportFunctionalUrl. After a successful change the state, the cached map and the
 * base-class menu are refreshed and the start page is reloaded. URL query strings are built from
 * the cached _reportsMap.
 */
package net.torsadex.app.business.reports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.torsadex.app.business.reports.base.activities.MenuDisplayType;
import net.torsadex.app.business.reports.base.activities.TorsadexWebViewMenuActivity;
import net.torsadex.app.business.reports.helpers.AcceptedCodeDomainsHelper;
import net.torsadex.app.business.reports.helpers.UrlHelper;
import net.torsadex.app.business.reports.qrscanner.QrScannerActivity;
import net.torsadex.app.business.reports.reports.IReportsManager;
import net.torsadex.app.business.reports.reports.ReportsManager;

public class Main extends TorsadexWebViewMenuActivity {

    /**
     * Current menu mode derived from the report count; getStartUrl and
     * loadUrlDependingOnCurrentState switch on it, and a switch on a null enum throws
     * NullPointerException, so it must be set before either runs.
     */
    MenuDisplayType _applicationState;
    /**
     * Cached copy of the stored id-to-key pairs used to build URL parameters;
     * updateApplicationState refreshes it after each successful add or remove.
     */
    Map<Integer, String> _reportsMap;
    IReportsManager _reportsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The manager is created first because the map and the menu state below both read from it,
        // and setMenuState runs before initializeWebView so _applicationState is already set when
        // the web view is set up.
        _reportsManager = new ReportsManager(this);
        _reportsMap = _reportsManager.getReports();
		setMenuState();
        super.initializeWebView(R.id.mainTorsadexWebView);
	}

    /**
     * Maps the report count onto a display mode: 0 gives NO_REPORTS, 1 gives ONE_REPORT, and
     * anything higher (e.g. 3) gives MANY_REPORTS, then hands it to the base-class menu. Unlike
     * updateApplicationState it does not reload _reportsMap.
     */
    private void setMenuState()
    {
        if ( _reportsManager != null)
        {
            int reportsAmount = _reportsManager.getReportsCount();
            if(reportsAmount == 0)
                _applicationState = MenuDisplayType.NO_REPORTS;
            else if(reportsAmount == 1)
                _applicationState = MenuDisplayType.ONE_REPORT;
            else
                _applicationState = MenuDisplayType.MANY_REPORTS;

            super.setMenuState(_applicationState);
        }
    }

    @Override
    public void showSlidingMenu() {
        super.showMenu();
    }

    @Override
    public void showQrScanner() {
        // Uses the same request code as qrScannerMenuRow_OnClick, so both launches end up in
        // processQrScannerReturn.
        Intent startIntent = new Intent(this, QrScannerActivity.class);
        startActivityForResult(startIntent, TorsadexGlobalResources.QR_SCANNER_REQUEST);
    }

    @Override
    public void processReportFunctionalUrl(String url) {
        processPotentialInvalidUrl(url);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only QR scanner results are handled here; any other request code is left to the
		// superclass call above.
		switch(requestCode)
		{
			case TorsadexGlobalResources.QR_SCANNER_REQUEST: 
				processQrScannerReturn(resultCode, data);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Decides what a scanned code means: a code starting with an accepted domain is treated as an
	 * add-report URL, otherwise it is tried as a functional add/remove URL, and if neither applies
	 * or no text came back an error dialog is shown. Result codes other than RESULT_OK fall out of
	 * the switch with no action.
	 */
	private void processQrScannerReturn(int resultCode, Intent data)
	{
		switch(resultCode)
		{
			case RESULT_OK:
				String acquiredQr = data.getStringExtra(TorsadexGlobalResources.QR_SCANNER_RESULT);
				if ( acquiredQr != null)
				{
					if ( AcceptedCodeDomainsHelper.codeStartsWithAcceptedUrl(acquiredQr) )
					{
                        processFunctionalAddReportUrl(acquiredQr);
                        // Reloads so the start page matches the report count, whether or not the
                        // add succeeded.
                        loadStartPage();
                        break;
					}
					else
					{
						// Check if url is a torsadex functional url
						boolean invalidUrlCheck = processPotentialInvalidUrl(acquiredQr);
                        // If url was processed don't show error msg.
                        if ( invalidUrlCheck )
                            break;
					}
				}
				// Reached when the result extra is missing or when processPotentialInvalidUrl did
				// not recognise the code.
				String badCodeTxt = "Zeskanowano niewłaściwy kod!";
				showMessageDialog(TorsadexGlobalResources.DIALOG_WINDOW_TITLE, badCodeTxt);					
				break;				
		}
	}

    /**
     * Returns true only when the URL starts with the add or remove prefix and was dispatched; null
     * or any other URL returns false with no side effects.
     */
    private boolean processPotentialInvalidUrl(String url)
    {
        boolean urlProcessed = false;
        if (url == null)
            return urlProcessed;

        // Check if url is a torsadex functional url
        if ( url.startsWith(TorsadexGlobalResources.FUNCTIONAL_URL_PREFIX_ADD) )
        {
            processFunctionalAddReportUrl(url);
            loadStartPage();
            urlProcessed = true;
        }
        else if (url.startsWith(TorsadexGlobalResources.FUNCTIONAL_URL_PREFIX_REMOVE) )
        {
            processFunctionalRemoveReportUrl(url);
            loadStartPage();
            urlProcessed = true;
        }

        return urlProcessed;
    }

    /**
     * Parses promoId and promoKey from the URL query and registers them. A missing or non-numeric
     * promoId makes Integer.valueOf throw NumberFormatException (e.g. for "abc"), which is logged
     * and the URL is dropped without a message; a rejection by the manager is reported by toast.
     */
    private void processFunctionalAddReportUrl(String url)
	{
        if (url == null)
            return;
		
		Map<String, String> promoParams = UrlHelper.getParametersFromUrl(url);
		if ( promoParams != null )
		{
			Integer promoId = null;
			try
			{
                promoId = Integer.valueOf(promoParams.get("promoId"));
			}
			catch(Exception e)
			{
				Log.d("Main", "processPotentialInvalidUrl() error: " + e.getMessage());
			}
            String promoKey = promoParams.get("promoKey");
			if ( promoId != null && promoKey != null )
			{
                // add code
				if (_reportsManager != null)
                {
                    boolean addResult = _reportsManager.addReport(promoId, promoKey);
                    // Menu state and cached map are refreshed only on success, so a failed add
                    // leaves the current mode unchanged.
                    if(addResult)
                        updateApplicationState();

                    String message = addResult ? "Dodano nowy raport." : "Błąd! Raport nie został dodany.";
                    showToast(message);
                }
			}
		}
	}

    /**
     * Same parsing as the add path, but only promoId is used; any key in the URL is ignored.
     */
    private void processFunctionalRemoveReportUrl(String url)
    {
        if (url == null)
            return;

        Map<String, String> promoParams = UrlHelper.getParametersFromUrl(url);
        if ( promoParams != null )
        {
            Integer promoId = null;
            try
            {
                promoId = Integer.valueOf(promoParams.get("promoId"));
            }
            catch(Exception e)
            {
                Log.d("Main", "processPotentialInvalidUrl() error: " + e.getMessage());
            }
            if ( promoId != null )
            {
                if (_reportsManager != null)
                {
                    boolean removeResult = _reportsManager.removeReport(promoId);
                    if(removeResult)
                        updateApplicationState();

                    String message = removeResult ? "Raport został usunięty." : "Błąd! Nie można usunąć tego raportu.";
                    showToast(message);
                }
            }
        }
    }

    /**
     * Recomputes the display mode with the same thresholds as setMenuState and also reloads
     * _reportsMap, so the URL builders see the added or removed pair.
     */
    private void updateApplicationState()
    {
        if ( _reportsManager != null)
        {
            int reportsAmount = _reportsManager.getReportsCount();
            switch(reportsAmount)
            {
                case 0:
                    _applicationState = MenuDisplayType.NO_REPORTS;
                    break;
                case 1:
                    _applicationState = MenuDisplayType.ONE_REPORT;
                    break;
                default:
                    _applicationState = MenuDisplayType.MANY_REPORTS;
                    break;
            }
            _reportsMap = _reportsManager.getReports();
            super.setMenuState(_applicationState);
        }
    }

	@Override
	public void qrScannerMenuRow_OnClick(View view) 
	{
		super.qrScannerMenuRow_OnClick(view);
		
		// Start qr code activity
		Intent startIntent = new Intent(this, QrScannerActivity.class);
		startActivityForResult(startIntent, TorsadexGlobalResources.QR_SCANNER_REQUEST);
	}
	
	@Override
	public void startMenuRow_OnClick(View view) 
	{
		super.startMenuRow_OnClick(view);
	
		// Load url for start page
		String noReportsUrl = TorsadexGlobalResources.DEFAULT_LOCAL_PAGE;
        // All three candidate URLs are built up front, but only the one matching _applicationState
        // is loaded.
        String oneReportUrl = TorsadexGlobalResources.BASE_URL + "default.aspx?" + getSingleUrlParameter();
        String manyReportsUrl = TorsadexGlobalResources.BASE_URL + "mobileReportList.aspx?reports=" + getMultipleUrlParameters();

		loadUrlDependingOnCurrentState(noReportsUrl, oneReportUrl, manyReportsUrl);
	}
	
	@Override
	public void inventarisationMenuRow_OnClick(View view) 
	{
		super.inventarisationMenuRow_OnClick(view);
		
		// Load url for invenatrisation page
        String oneReportUrl = TorsadexGlobalResources.BASE_URL + "stocktaking.aspx?" + getSingleUrlParameter();
		
		// Only the ONE_REPORT state has a page for this action; with no reports or many reports
		// the click loads nothing.
		loadUrlDependingOnCurrentState(null, oneReportUrl, null);
	}
	
	@Override
	public void clientsMenuRow_OnClick(View view) 
	{
		super.clientsMenuRow_OnClick(view);
		
		// Load url for clients page
        String url = TorsadexGlobalResources.BASE_URL + "customers.aspx?" + getSingleUrlParameter();
					
		loadUrlDependingOnCurrentState(null, url, null);
	}

	@Override
	public void acceptedCodesMenuRow_OnClick(View view) 
	{
		super.acceptedCodesMenuRow_OnClick(view);
		
		// Load url for accepted code page
        String url = TorsadexGlobalResources.BASE_URL + "collectEventValues.aspx?" + getSingleUrlParameter();
					
		loadUrlDependingOnCurrentState(null, url, null);
	}
	
	@Override
	public void acquiredRewardsMenuRow_OnClick(View view) 
	{
		super.acquiredRewardsMenuRow_OnClick(view);
		
		// Load url for accepted rewards (spendings)
        String oneReportUrl = TorsadexGlobalResources.BASE_URL + "spendEventValues.aspx?" + getSingleUrlParameter();
		
		loadUrlDependingOnCurrentState(null, oneReportUrl, null);
	}
	
	@Override
	public void settingsMenuRow_OnClick(View view) 
	{
		super.settingsMenuRow_OnClick(view);
		
		// Load url for settings page
		String noReportsUrl = TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx";
        // With a single report the settings page still gets the list format, e.g. "5,abc|".
        String oneReportUrl = TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx?reports=" + getMultipleUrlParameters();
        String manyReportsUrl = TorsadexGlobalResources.BASE_URL + "mobileSettings.aspx?reports=" + getMultipleUrlParameters();
					
		loadUrlDependingOnCurrentState(noReportsUrl, oneReportUrl, manyReportsUrl);
	}

	@Override
	public void exitMenuRow_OnClick(View view) 
	{
		super.exitMenuRow_OnClick(view);
		finish();	
	}
	
	/**
	 * Builds the query for the first entry the map iterator returns, e.g. {5:"abc"} gives
	 * "promoId=5&promoKey=abc"; returns null when the map is missing or empty. With several
	 * entries, which one comes first depends on the map's iteration order.
	 */
	private String getSingleUrlParameter() {
        String promoIdAndKey = null;
        if ( _reportsMap != null && _reportsMap.size() != 0 )
        {
            Set<Entry<Integer, String>> mapEntrySet = _reportsMap.entrySet();
            Iterator<Entry<Integer, String>> entryIterator = mapEntrySet.iterator();
            if (entryIterator.hasNext())
            {
                Entry<Integer, String> entry = entryIterator.next();
                promoIdAndKey = "promoId=" + entry.getKey() + "&promoKey=" + entry.getValue();
            }
        }
        return promoIdAndKey;
	}

    /**
     * Joins every pair as id,key followed by a bar, e.g. {5:"abc", 7:"xyz"} gives "5,abc|7,xyz|"
     * with the trailing bar kept and order taken from map iteration; returns null for a missing or
     * empty map.
     */
    private String getMultipleUrlParameters() {
        if (_reportsMap != null && _reportsMap.size() != 0)
        {
            Set<Entry<Integer, String>> mapEntrySet = _reportsMap.entrySet();
            StringBuilder returnSB = new StringBuilder();

            for(Entry<Integer, String> entry : mapEntrySet)
            {
                returnSB.append(entry.getKey() + "," + entry.getValue() + "|");
            }
            return returnSB.toString();
        }
        return null;
    }

	/**
	 * Loads the URL for the current mode; a null argument means that mode has no page for the
	 * action, and nothing is loaded.
	 */
	private void loadUrlDependingOnCurrentState(String noReportsUrl, String oneReportUrl, String manyReportsUrl)
	{
		switch(_applicationState)
		{
			case MANY_REPORTS:
			{
				if ( manyReportsUrl != null )
					super.loadUrl(manyReportsUrl);					
				break;
			}
			case ONE_REPORT:
			{
				if ( oneReportUrl != null )
					super.loadUrl(oneReportUrl);				
				break;
			}
			case NO_REPORTS:
			{
				if ( noReportsUrl != null )
					super.loadUrl(noReportsUrl);				
				break;				
			}
			default:
				break;			
		}
	}

	private void showMessageDialog(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its Ok button.
		builder.setTitle(title)
		.setIcon(R.drawable.ic_launcher)
		.setMessage(message)
		.setCancelable(false)
		.setNegativeButton("Ok",
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showToast(String text)
	{
        if (text != null)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

    @Override
    protected String getStartUrl()
    {
    	Log.d("Main", String.valueOf(_applicationState));
        String startUrl;
        // Same URL choice as startMenuRow_OnClick; the default branch returns an empty string
        // rather than null, so loadStartPage still passes it to loadUrl.
        switch (_applicationState)
        {
            case NO_REPORTS:
                startUrl = TorsadexGlobalResources.DEFAULT_LOCAL_PAGE;
                break;
            case ONE_REPORT:
                startUrl = TorsadexGlobalResources.BASE_URL + "default.aspx?" + getSingleUrlParameter();
                break;
            case MANY_REPORTS:
                startUrl = TorsadexGlobalResources.BASE_URL + "mobileReportList.aspx?reports=" + getMultipleUrlParameters();
                break;
            default:
                startUrl = "";
                break;
        }
        return startUrl;
    }

    private void loadStartPage()
    {
        String startUrl = getStartUrl();
        if(startUrl != null)
            super.loadUrl(startUrl);
    }

    @Override
    public void loadMainPage() {
        loadStartPage();
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected; with no active network
        // getActiveNetworkInfo gives null and the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
