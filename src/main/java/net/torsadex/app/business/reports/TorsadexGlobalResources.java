/*
 * Constants shared across the app: the server base URL that Main extends with page names and query
 * strings, the request code and extra key that link Main to the QR scanner activity, the prefixes
 * marking functional add/remove URLs, and user-facing strings such as the error dialog title.
 */
package net.torsadex.app.business.reports;

public abstract class TorsadexGlobalResources {

    public static final String BASE_URL = "https://bizreports.example/businessreports/";
    public static final String BASE_URL_DOMAIN = "bizreports.example/businessreports/";

    public static final int QR_SCANNER_REQUEST = 10;
    public static final String QR_SCANNER_RESULT = "QR_SCANNER_RESULT";

    public final static String FUNCTIONAL_SHOW_MENU = "torsadex:menu";
    public final static String FUNCTIONAL_SHOW_MENU_SITE_URL = "bizreports.example/_menu";
    public final static String FUNCTIONAL_START_QR_SCANNER = "torsadex:scanCode";

    public final static String STORAGE_KEY_NAME = "PBR_STORAGE_PAIRS";

    public final static String FUNCTIONAL_URL_PREFIX_ADD = "torsadex:addReport";
    public final static String FUNCTIONAL_URL_PREFIX_REMOVE = "torsadex:removeReport";

    public static String[] acceptedCodeDomains = new String[]
    {
    	BASE_URL_DOMAIN
    };
    public static String[] acceptedCodeDomainsPrefixes = new String[]
    {
		"http://",
		"https://",
		"www.",
		"http://www.",
		"https://www.",
        ""
    };

    public static final String USER_AGENT_TORSADEX_TAG = " PBR-Android-1";

    /**
     * Bundled asset page that Main loads as the start page when no reports are stored.
     */
    public static final String DEFAULT_LOCAL_PAGE = "file:///android_asset/html/blank_content_page.htm";

    public final static String DIALOG_WINDOW_TITLE = "Motyla noga!";
}
