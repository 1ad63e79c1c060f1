package net.torsadex.app.business.reports.base.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import net.torsadex.app.business.reports.R;
import net.torsadex.app.business.reports.helpers.ActivityHelper;

/**
 * Abstract class which allows to handle the menu
 * 
 *
 */
public abstract class MenuActivity extends Activity {

	/**
	 * Stays null until initializeSlidingMenu runs, so every use of it checks for null first.
	 */
	private SlidingMenu _attachedMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The menu must be attached before setVersionInfo, which finds its text view in the menu
		// layout through the activity.
		initializeSlidingMenu();
		setVersionInfo();
	}

	/**
	 * Writes application version in the menu
	 */
	private void setVersionInfo(){
		// Any failure, such as a missing text view or a failed package lookup, is only logged and
		// the label keeps its text.
		try{
			TextView versionInfoTextView = (TextView)findViewById(R.id.versionInfoTextView);
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Appends to the label's existing text, e.g. a label "Ver" with version name 1.2 reads
			// "Ver v1.2".
			versionInfoTextView.setText(versionInfoTextView.getText() + " v"+
					pInfo.versionName + ("https://reports.example/app/".contains("beta") ? " BETA" : ""));
		}catch(Exception e){
			Log.d("MenuActivity", "setVersionInfo() error: "+e.getMessage());
		}		
	}
	
	/**
	 * Set the application sliding menu
	 */
	private SlidingMenu initializeSlidingMenu(){
		SlidingMenu appSlidingMenu = new SlidingMenu(this);
		appSlidingMenu.setMode(SlidingMenu.LEFT);
		appSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		appSlidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		appSlidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		appSlidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		appSlidingMenu.setFadeDegree(0.35f);
		// SLIDING_WINDOW attaches to the whole window, so menu views are found through this
		// activity's findViewById.
		appSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		appSlidingMenu.setMenu(R.layout.pbr_menu);
		
		// Runs after setMenu so the menu layout is inflated and its text views get the main font.
		ActivityHelper.applyMainFontToAllComponents(this, findViewById(R.id.pbr_menu_main_layout));
		
		this._attachedMenu = appSlidingMenu;		
		return appSlidingMenu;
	}
	
	/**
	 * Hide menu component
	 */
	private void hideIfVisible(){
		// toggle() closes the menu here only because it was checked to be showing; on a hidden
		// menu it would open it.
		if (_attachedMenu != null && _attachedMenu.isMenuShowing()){
			_attachedMenu.toggle();
		}
	}
	
	// ----------------- MENU ROWS ON CLICK EVENTS ------------------------
	
	protected void showMenu(){
		if (_attachedMenu != null){
			_attachedMenu.showMenu();
		}
	}
	
	/**
	 * Hide or show menu items
	 * @param displayType
	 */
	protected void setMenuState(MenuDisplayType displayType){
		LinearLayout noneOrManyReportsHider = (LinearLayout) findViewById(R.id.noneOrManyReportsHiderLinearLayout);
		if (noneOrManyReportsHider!=null){
			// displayType must not be null while the row exists. The row is visible only with
			// exactly one report.
			switch(displayType){
				case NO_REPORTS:
					noneOrManyReportsHider.setVisibility(View.GONE);
					break;
				case ONE_REPORT:
					noneOrManyReportsHider.setVisibility(View.VISIBLE);
					break;
				case MANY_REPORTS:
					noneOrManyReportsHider.setVisibility(View.GONE);
					break;
			}
		}
	}
	
	/**
	 * onKeyDown listener handles clicking on the menu hardware button
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		// The menu key is consumed even when no menu is attached.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (_attachedMenu != null){
				_attachedMenu.toggle();
			}
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}		
		return result;
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void qrScannerMenuRow_OnClick(View v){
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void startMenuRow_OnClick(View v){
		hideIfVisible();
	}
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void inventarisationMenuRow_OnClick(View v){
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void clientsMenuRow_OnClick(View v){
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void acceptedCodesMenuRow_OnClick(View v){
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void acquiredRewardsMenuRow_OnClick(View v){
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void settingsMenuRow_OnClick(View v){		
		hideIfVisible();
	}
	
	/**
	 *  onClick listener fired when a user clicks on option in the menu
	 *  Method closes the menu when a user selects something.
	 * @param v
	 */
	public void exitMenuRow_OnClick(View v){
		hideIfVisible();
	}
}
