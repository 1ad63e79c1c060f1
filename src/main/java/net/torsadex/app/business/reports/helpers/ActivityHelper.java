package net.torsadex.app.business.reports.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Helper class allows to get information about the keyboard in device
 * and allows to check if it is possible to set the main application font on the activity
 * 
 */
public abstract class ActivityHelper {

	public static boolean isHardwareKeyboardAvailable(Activity currentActivity){
		// Only the keyboard configuration is checked; a null activity counts as no keyboard.
		return (currentActivity != null && currentActivity.getResources().getConfiguration().
				keyboard !=  Configuration.KEYBOARD_NOKEYS);
	}
	
	@SuppressLint("NewApi")
	public static synchronized void hideVirtualMenuButtons(Activity currentActivity){
		try{
			// Every failure, including a null activity, is silently ignored.
			View view = currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}catch(Exception e){
			
		}
	}	
	
	/**
	 * Apply font on all visible component in chosen view
	 * @param c
	 * @param v
	 */
	public static void applyMainFontToAllComponents(Context c, View v){
		try{
			// Groups are walked recursively, so every nested text view gets the font and other
			// views stay unchanged. A fresh typeface is loaded from assets for each text view.
			if (v instanceof ViewGroup) {
			    ViewGroup vg = (ViewGroup)v;
			    for (int i = 0; i < vg.getChildCount(); i++) {
			        View child = vg.getChildAt(i);
			        ActivityHelper.applyMainFontToAllComponents(c, child);
			    }
			} else if (v instanceof TextView) {
				((TextView)v).setTypeface(FontHelper.acquireApplicationMainFont(c));
			} else if (v instanceof Button){
				((Button)v).setTypeface(FontHelper.acquireApplicationMainFont(c));
			} else if (v instanceof EditText){
				((EditText)v).setTypeface(FontHelper.acquireApplicationMainFont(c));
			}
		} catch (Exception e) {
			Log.i("ActivityHelper", "Error occured in ActivityHelper.overrideFonts: " + e.getMessage());
		}
	}	

}
