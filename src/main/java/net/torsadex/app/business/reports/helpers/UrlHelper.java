/*
 * Static URL string helpers. They add a missing http scheme, append URL-encoded query parameters,
 * re-escape a URL into a java.net.URL, and split a query string into a map. Null input yields null
 * from the three string-based methods.
 */
package net.torsadex.app.business.reports.helpers;

import android.annotation.SuppressLint;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Helper contains methods which checks if passed url 
 * contains protocol name and fills it unless it content
 * 
 */
public abstract class UrlHelper {
	
	@SuppressLint("DefaultLocale") 
	public static String fillProtocolNameIfMissing(String source){
		String result = null;
		if (source == null){
			result = null;
		}else{
			String tmpUrl = source.toLowerCase();
			if (!tmpUrl.startsWith("http://") && !tmpUrl.startsWith("https://")){
				result = "http://"+source;
			}else{
				result = source;
			}
		}
		
		return result;
	}	
	
	public static String composeQueryString(String url, List<NameValuePair> inputParams){
		String result = null;
		if (url == null || inputParams == null){
			result = null;
		}else{
			StringBuilder returnStringBuilder = new StringBuilder(url);
			// Example: "a/p" becomes "a/p?x=1", "a/p?y=2" becomes "a/p?y=2&x=1", and "a/p?"
			// becomes "a/p?x=1". An empty list leaves only the separator, as in "a/p?".
			if (!url.endsWith("?"))
				returnStringBuilder.append(url.contains("?") ? "&" : "?");
			returnStringBuilder.append(URLEncodedUtils.format(inputParams, "utf-8"));
			result = returnStringBuilder.toString();
		}
		
		return result;
	}
	
	public static URL convertToURLEscapingIllegalCharacters(String encodedUrl){
        URL url = null;
		try {
			encodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            URL parsedUrl = new URL(encodedUrl);
            URI uri = new URI(parsedUrl.getProtocol(), 
                    parsedUrl.getUserInfo(), parsedUrl.getHost(),
                    parsedUrl.getPort(), parsedUrl.getPath(), 
                    parsedUrl.getQuery(), parsedUrl.getRef());

            url = uri.toURL();
		} catch (Exception ex) {
            ex.printStackTrace();
        }  
		
        return url;
    }
	
	/**
	 * Returns a dictionary of GET query parameters taken from a specified query string.
	 * @param url
	 * @return
	 */
	public static Map<String, String> getParametersFromUrl(String url){
		Map<String, String> returnMap = null;

		if (url != null){
			// Only the text between the first and second "?" is read.
			String[] urlParamsSplit = url.split("\\?");

			// "x?" splits to just ["x"] because trailing empty strings are dropped. It therefore
			// returns null, the same as a URL with no "?".
			if (urlParamsSplit.length >= 2){
				returnMap = new HashMap<String, String>();

				String[] params = urlParamsSplit[1].split("&");
				for (String param : params){
					String[] eachParam = param.split("=");
					
					// Pairs with no "=" or an empty value are skipped, and "a=b=c" keeps only "b".
					// Values are not decoded, and a repeated key keeps its last value.
					if (eachParam.length > 1)
						returnMap.put(eachParam[0], eachParam[1]);
				}

			}
		}

		return returnMap;
	}
}
