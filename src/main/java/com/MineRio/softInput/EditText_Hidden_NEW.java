/*
 * An EditText that uses the stock input connection and reports its whole text to KeyboardActivity
 * through onFullTextComplete on every change. Editor actions in the IME action range clear the
 * text when keepKeyboardOn is set. A key-up event outside that range appends a newline and moves
 * the cursor to the end. The back key's key-up reports completion with onTextCompleted(true).
 * Every setText here passes through onTextChanged, so it is reported too.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class EditText_Hidden_NEW extends EditText implements OnEditorActionListener
{
	int keyboardType = 0;
	
	public EditText_Hidden_NEW( Context context , int keyboardType)
	{
		super(context);
		this.keyboardType = keyboardType;
		
		setOnEditorActionListener(this);
	}
	
	public void SetTextByUnity(String text)
	{
		setText(text);
	}
		
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if(KeyboardActivity.loggingEnabled)
		Log.i("FullEditText", "TextView getText : " + v.getText().toString() );
		if(KeyboardActivity.loggingEnabled)
        Log.i("FullEditText", "actionId : " + actionId);
		if(KeyboardActivity.loggingEnabled)
        Log.i("FullEditText", "onEditorAction : " + event);
		
		 // Action IDs from IME_NULL+1 up to IME_ACTION_PREVIOUS; the key-up branch runs only when
		 // the ID is outside that range.
		 if ( actionId > EditorInfo.IME_NULL && actionId <= EditorInfo.IME_ACTION_PREVIOUS)
         {
			 if(KeyboardActivity.keepKeyboardOn )
			 v.setText("");
         }
		 else if (event != null && event.getAction() == KeyEvent.ACTION_UP)
		 {
			 // Example: "ab" becomes "ab\n", with the selection at 3, after the newline.
			 String text = v.getText().toString() + "\n"; 
			 v.setText(text);
			 setSelection(text.length()); 
		 }
		
		return true;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
	{
		return super.onCreateInputConnection(outAttrs);
	}
	
	/**
	 * ret stays true for back key-down, which is consumed without action. Back key-up reports
	 * completion, and all other keys use the default handling.
	 */
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
		if(KeyboardActivity.loggingEnabled)
		Log.i("onKeyPreIme", "onKeyPreIme : " + keyCode);
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
			if(KeyboardActivity.loggingEnabled)
				Log.i("onKeyPreIme", "KeyEvent.KEYCODE_BACK"); 
				
            KeyboardActivity.instance().onTextCompleted(true);
            
           // Clearing after the completion report makes onTextChanged report an empty string as
           // well.
           if(KeyboardActivity.keepKeyboardOn )
           setText("");

        }
        else if (keyCode != KeyEvent.KEYCODE_BACK)
        {
        	ret =  super.onKeyPreIme(keyCode, event);
        }
        return ret;
    }
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(KeyboardActivity.loggingEnabled)
		Log.i("onKeyDown", String.valueOf(keyCode));
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called for every change, including this class's own setText calls.
	 */
	public void onTextChanged (CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		if(KeyboardActivity.loggingEnabled)
        Log.i("onTextChanged", text.toString());
		
		KeyboardActivity.instance().onFullTextComplete(text.toString());
	}
}
