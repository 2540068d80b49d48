/*
 * Controls one full-screen Dialog_FullPan text dialog through a single static instance whose
 * public methods are static and synchronized. open and close post their work to the UI thread.
 * isDone, isCanceled, isVisible and getText poll volatile state, so callers on other threads can
 * read it. The instance is passed to the dialog as its KBInputListener: text changes update
 * lastKnownInputText, and onTextCompleted sets wasActionButtonPressed. Orientation changes are
 * passed to the open dialog so it can adjust its width.
 */
package com.MineRio.softInput;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.unity3d.player.UnityPlayer;

// Serves as an outer class for functionality parts of the Android soft keyboard text input dialog
public class KebyaordFullPan implements KBInputListener
{
    static final String logTag = "FullPanKeyboard";
    private static final KebyaordFullPan instance = new KebyaordFullPan();

    /**
     * Assigned and cleared only inside tasks posted to the UI thread; volatile because the polling
     * methods may read it from other threads.
     */
    private volatile Dialog_FullPan inputDialog = null ;
    private volatile String lastKnownInputText  = "";
    private volatile boolean wasActionButtonPressed = false;
    // True from open() or close() until its posted task runs on the UI thread.
    private volatile boolean openPending, closePending;
    
    /**
     * Copied by doOpen so that the posted task can read them later; the task passes keyboardType
     * and text to the dialog.
     */
    int keyboardType;
    String text;
    boolean alert;
    String textPlaceholder;
    
    /**
     * Synchronized on the class, so concurrent open, close and polling calls run one at a time.
     */
    public static synchronized void open(String text, int keyboardType, boolean alert, String textPlaceholder)
    {
        instance.doOpen(text, keyboardType, alert, textPlaceholder);
    }

    public static synchronized void close()
    {
        instance.doClose();
    }

    public static synchronized boolean isDone()
    {
        return instance.doIsDone();
    }

    public static synchronized boolean isCanceled()
    {
        return instance.doIsCanceled();
    }
    
    public static  synchronized boolean isVisible()
    {
        return instance.doIsVisible();
    }
    
    public static synchronized String getText()
    {
        return instance.doGetText();
    }

    

    private KebyaordFullPan()
    {
    }

    /**
     * Asks the current dialog to update its width for the new orientation; does nothing while no
     * dialog exists.
     */
    public static synchronized void onConfigurationChanged(Configuration newConfig)
    {
        if (instance != null && instance.inputDialog != null)
        {
            instance.inputDialog.UpdateWidth(newConfig.orientation);
        }
    }

    private Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    /***Actual implementation***/

    private void doOpen(String text, int keyboardType, final boolean alert, String textPlaceholder)
    {
        // With a close pending, open goes ahead: the close task was posted earlier, so it runs
        // first on the UI thread and dismisses the old dialog before the new one is built.
        if (doIsVisible() && !closePending)
        {
         	if(KeyboardActivity.loggingEnabled)
        	Log.e(logTag, "open() Already visible. Ignore.");
            return;
        }
        // Resets the results, so isDone stays false and getText returns "" until the new dialog
        // reports.
        wasActionButtonPressed = false;
        lastKnownInputText = "";

        this.keyboardType = keyboardType;
        this.text = text;
        this.alert = alert;
        this.textPlaceholder = textPlaceholder;
        openPending = true;
        
        
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                openPending = false;
                // Checks again on the UI thread. Example: two opens before either task runs both
                // post tasks, and the second task finds the first dialog showing and returns.
                if (doIsVisible())
                {
                	if(KeyboardActivity.loggingEnabled)
                    Log.e(logTag, "open() Already visible. Ignore.");
                    return;
                }

                inputDialog = new Dialog_FullPan(getActivity(), KebyaordFullPan.this, KebyaordFullPan.this.keyboardType, KebyaordFullPan.this.text);
                
                Window window = inputDialog.getWindow();
                
                // Fills the whole screen with a transparent window background.
                window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                
                
                window.setGravity(Gravity.CENTER);
                
                inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                inputDialog.getWindow().setAttributes(window.getAttributes());
                 
                inputDialog.show();
            }
        });
    }

    private void doClose()
    {
        // Always posts a task; the task ignores the request when no dialog exists.
        closePending = true;
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                closePending = false;
                if(inputDialog == null)
                {
                	if(KeyboardActivity.loggingEnabled)
                    Log.e(logTag, "close() Already closed. Ignore.");
                    return;
                }

                // The edit text view is removed before dismissing, and the reference is then
                // dropped so doIsVisible reports false.
                inputDialog.removeEditTextView();
                
                inputDialog.dismiss();
                inputDialog = null;
            }
        });
    }

    private boolean doIsVisible()
    {
    	
        return inputDialog != null && inputDialog.isShowing();
    }

    public boolean doIsDone()
    {
        // True before any open, because inputDialog is null then. In that case isCanceled is also
        // true. False from open() on, even before the posted task shows the dialog.
        return !(doIsVisible() || openPending) || wasActionButtonPressed;
    }

    /**
     * Example: while the dialog shows and nothing is pressed, done and canceled are both false.
     * After onTextCompleted(true), done is true and canceled is false. After a dismiss without it,
     * both are true.
     */
    public boolean doIsCanceled()
    {
        return doIsDone() && !wasActionButtonPressed;
    }

    /**
     * The last text seen by onTextChanged, emptied on each open.
     */
    public String doGetText()
    {
        return lastKnownInputText;
    }

	@Override
	public void afterTextChanged(Editable s) 
	{
		if(KeyboardActivity.loggingEnabled)
        Log.i("afterTextChanged", s.toString());
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		if(KeyboardActivity.loggingEnabled)
        Log.i("beforeTextChanged", s.toString());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
	    // Keeps the full current text for getText to poll.
	    lastKnownInputText = s.toString();	
	    
	    if(KeyboardActivity.loggingEnabled)
        Log.i("onTextChanged", s.toString());
		
	}

	@Override
	public void onTextCompleted(boolean defaultButton) 
	{
	    if(KeyboardActivity.loggingEnabled)
        Log.d("onTextCompleted", "onTextCompleted(" + defaultButton + ")");
	    
	    // true marks the input done and not canceled even while the dialog still shows; a later
	    // false call overwrites it.
	    wasActionButtonPressed = defaultButton;
	    
	}
}
