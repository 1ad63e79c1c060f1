package net.torsadex.app.business.reports.helpers;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import net.torsadex.app.business.reports.TorsadexGlobalResources;

/**
 * Helper contains methods, which inform if passed url is a known product promotion page 
 * and belongs to Torsadex domain
 * 
 */
public abstract class AcceptedCodeDomainsHelper {
	
	/**
	 * Built lazily on first use and kept for the life of the process.
	 */
	private static Collection<String> acceptedDomains = null;
	
	/**
	 * Returns the set of available domains
	 * @return
	 */
	private static Collection<String> getAcceptedDomains(){
		// Every prefix is combined with every domain, e.g. 2 prefixes and 3 domains give 6
		// entries.
		List<String> acceptedDomains = new ArrayList<String>();
		for (String codeDomainPrefix : TorsadexGlobalResources.acceptedCodeDomainsPrefixes){
			for (String codeDomain : TorsadexGlobalResources.acceptedCodeDomains){
				acceptedDomains.add(codeDomainPrefix+codeDomain);
			}
		}
		return acceptedDomains;
	}
	
	/**
	 * Check if domain of passed code is known by application. 
	 * Domain is known if it belongs to Torsadex Domain
	 * @param code
	 * @return
	 */
	@SuppressLint("DefaultLocale") 
	public static boolean codeStartsWithAcceptedUrl(String code){
		boolean result = false;
		if (code == null)
			return false;
		
		try{
			if (acceptedDomains == null){
				 acceptedDomains = getAcceptedDomains();
			}
			
			Iterator<String> acceptedDomainsIterator = acceptedDomains.iterator();
			// The code is lowercased but the entries are not, so entries must be lowercase to
			// match.
			code = code.toLowerCase();
			// Stops at the first match; null input or any exception yields false.
			while (acceptedDomainsIterator.hasNext() && result == false){
				String currentDomain = acceptedDomainsIterator.next();
				
				Log.d("Main","Scanned domain: "+code);
				Log.d("Main","Compare prefix: "+currentDomain);
				
				if (code.startsWith(currentDomain)){
					result = true;
				}
			}
		}catch(Exception e){
			result = false;
		}
		
		return result;
	}
	
}
