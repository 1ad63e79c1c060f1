/*
 * Full-screen waiting dialog that shows a rotating image while work is in progress. The static
 * show overloads all build a dialog, set its title, cancelable flag and cancel listener, and
 * display it. Callers end the wait through stopWaiting, from the ILoadWaiter interface. One lock
 * makes show, stopWaiting and isShowing run one at a time across threads. Touching the dialog
 * cancels it, while the back key is ignored.
 */
package net.torsadex.app.business.reports.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

import net.torsadex.app.business.reports.R;

/**
 * Progress dialog used by the application, which shows the waiting animation
 * 
 */
public class TorsadexProgressDialog extends Dialog implements ILoadWaiter {

	/**
	 * Reentrant, so isShowing can be called by a thread that already holds the lock.
	 */
	private ReentrantLock progressDialogLock = new ReentrantLock(); 
	
	public static TorsadexProgressDialog show(Context context, CharSequence title, CharSequence message){
		return show(context, title, message, false);
	}
	
	public TorsadexProgressDialog(Context context) {
		super(context, R.style.TorsadexDialog);
		// The layout must contain progressDialogProgressImageView, which show() animates.
		setContentView(R.layout.activity_torsadex_progress_dialog);
	}

	public static TorsadexProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate)
    {
        return show(context, title, message, indeterminate, false, null);
    }
	
	public static TorsadexProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable)
    {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static TorsadexProgressDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
		TorsadexProgressDialog dialog = new TorsadexProgressDialog(context);
		dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Dispatches to the overridden show() below, which starts the animation.
        dialog.show();
        return dialog;
    }
    
    @Override
    public void show(){
    	progressDialogLock.lock();
    	try{
	    	// Makes repeated show calls harmless: a second call neither shows the dialog again nor
	    	// restarts the animation.
	    	if (!super.isShowing()){
	    		super.show();
	    		// Rotates from 0 to 350 degrees about the image centre (half its width and
	    		// height). With a linear interpolator and infinite repeats, this gives one
	    		// constant-speed pass every 1400 ms.
	    		RotateAnimation anim = new RotateAnimation(0.0f, 350.0f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
		        anim.setInterpolator(new LinearInterpolator());
		        anim.setRepeatCount(RotateAnimation.INFINITE);
		        anim.setDuration(1400);
		         
		        ImageView splash = (ImageView) findViewById(R.id.progressDialogProgressImageView);
		        splash.startAnimation(anim);
	    	}
    	} catch(Exception e){
    		// Errors, such as a missing image view, are only logged; the finally block still
    		// releases the lock.
    		Log.i("DBG", "Error in show(): " + e.getMessage());
    	}finally{
    		progressDialogLock.unlock();
    	}
    }
    
    public void stopWaiting(){          
    	progressDialogLock.lock();
    	try{
       		// Dismisses only while showing, so stopWaiting can be called any number of times.
       		if (super.isShowing()){
    			this.dismiss();
    		}
    	}catch(Exception e){    		
    		Log.i("DBG", "Error occured in stopWaiting():" + e.getMessage());
    	}finally{
    		progressDialogLock.unlock();
    	}
    }
    
    public boolean isShowing(){
    	boolean result = false;
    	
    	progressDialogLock.lock();
    	try{
    		// Returns false if the parent call throws.
    		result = super.isShowing();
    	}catch(Exception e){    		
    		
    	}finally{
    		progressDialogLock.unlock();
    	}
    	
    	return result;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
    	// Any touch cancels the dialog, which fires the cancel listener given to show. The event
    	// is reported as consumed.
    	cancel();
		return true; 
    }
    
	/**
	 * Left empty so the back key neither dismisses nor cancels the dialog.
	 */
	public void onBackPressed(){
	
	}
}
