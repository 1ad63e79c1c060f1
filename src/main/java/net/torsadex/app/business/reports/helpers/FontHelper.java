package net.torsadex.app.business.reports.helpers;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Helper class contains method, which return main application font
 * 
 */
public abstract class FontHelper {
	
	public static Typeface acquireApplicationMainFont(Context currentContext){
		Typeface result = null;
		try{
			// Returns null, without throwing, when the asset cannot be loaded.
			result = Typeface.createFromAsset(currentContext.getAssets(), "Roboto-Light.ttf");	
		}catch(Exception e){
			
		}
		return result;
	}
}
