/*
 * A hidden EditText that takes soft-keyboard input through its own EditableInputConnection and
 * passes the text on to KeyboardActivity instead of showing it. The connection calls commitText
 * and setComposingText. mText collects committed text only until OnTextChanged reports it, and is
 * then emptied. mComposition holds the current composing text, which OnCompositionChanged reports.
 * The back key, editor actions and delete keys flush the composition, signal completion or reset
 * the text. The shared DUMMY string is rebuilt by each constructor, and the connection uses it to
 * fill the editable the keyboard edits.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class EditText_Hidden extends EditText implements OnEditorActionListener, OnKeyListener
{
	/**
	 * Static, so every instance and EditableInputConnection share one value. Each constructor
	 * rebuilds it.
	 */
	private static String DUMMY;
	/**
	 * InputType flag bits. onCreateInputConnection and onEditorAction test the NO_SUGGESTIONS and
	 * MULTI_LINE bits in it.
	 */
	protected int keyboardType = 0;
	public EditText_Hidden( Context context , int keyboardType)
	{
		super(context);
		this.keyboardType = keyboardType;
		setOnEditorActionListener(this);
		setOnKeyListener(this);
		setDUMMY("");
		// Appends one NUL character per pass, so DUMMY ends up 1000 characters long.
		for(int i = 0 ; i < 1000 ; i++ )
		{
			setDUMMY(getDUMMY() + "\0");
		}
	}

	/**
	 * Replaced by a new connection on every onCreateInputConnection call.
	 */
	protected EditableInputConnection editableInputConnection;
	
	/**
	 * Committed text not yet reported; commitText empties it right after reporting, and
	 * SetTextByUnity can preload it.
	 */
	protected String mText = new String();
	protected String mComposition = new String();
	
	
	public void InitComposition()
	{
		mComposition = ""; 
	}

	
	public void ClearText()
	{
		Log.i("EditText_Hidden", "ClearText");
		mText = "";
		mComposition = ""; 
	}
	
	/**
	 * Unlike ClearText, also reports the empty text and composition to KeyboardActivity.
	 */
	public void resetText()
	{
		Log.i("commitText", "resetText");
		mText = "";
		mComposition = "";
		KeyboardActivity.instance().OnTextChanged(mText, mComposition);
		ShowWholeText();
	}
	
	
	/**
	 * Counts setComposingText calls since the last commit, digit, delete, editor action or new
	 * connection; commitText uses a nonzero count to drop lastCommitText.
	 */
	int compositCount =0 ;
	/**
	 * Reports mText plus the committed text with an empty composition. Example: composing "ab" and
	 * then committing "ab" reports ("ab", "") and leaves lastCommitText unchanged, because the
	 * commit equals the composition.
	 */
	public void commitText(CharSequence text, int newCursorPosition)
	{
		// Disarms a clear scheduled by ResetCompositTimer, whose task clears the composition only
		// while this flag is still true.
		timerCheckIfActuallyCompositionWasTyped  = false;

		if(KeyboardActivity.loggingEnabled)
		Log.i("commitText", "text : " + text.toString() );
		Log.i("commitText", "mComposition : " + mComposition );
	
		// Only commits that differ from the current composition are remembered, so
		// setComposingText can spot a single character that repeats a direct commit.
		boolean commitIsComposition = mComposition.equals(text.toString());
		mText += text.toString();
		mComposition = ""; 
		if(!commitIsComposition)
		{
			lastCommitText= text;
		}
		
		if(compositCount > 0)
		{
			lastCommitText = "";
		}
		
		KeyboardActivity.instance().OnTextChanged(mText, mComposition);
		ShowWholeText();

		// Emptied after reporting, so the next report does not resend this text.
		mText = "";
		compositCount = 0;

	}
	
	/**
	 * Only stores the text; it goes out with the next commitText, and resetText discards it.
	 */
	public void SetTextByUnity(String text)
	{
		mText = text;
	}
		
	/**
	 * ClearComposition is called from the Timer thread, so the clearing is posted to the UI
	 * thread, where setText is allowed.
	 */
	public void ClearComposition()
	{
		
		class TextViewTask implements Runnable 
		{
		      public void run()
		      {
		    	  mComposition = "";
		    	  setText(mComposition);
		    	  
		      }
		}
		UnityPlayer.currentActivity.runOnUiThread(new TextViewTask());
	}
	
	void ShowWholeText()
	{

		String whole = mText + mComposition;
	    if(KeyboardActivity.loggingEnabled)
		Log.i("Whole Text", "text : " + whole );
	}
	
	
	
	/**
	 * Last directly committed text; emptied by a commit that followed composing, or by any
	 * composing text that fails the check below.
	 */
	CharSequence lastCommitText = "";
	public void setComposingText(CharSequence text, int newCursorPosition)
    {
		compositCount ++;  //see if more text is coming 
		
		
		// Example: commit "a" directly, then the keyboard composes "a". resetText reports empty
		// text first, and then the composition "a" is reported. Any other composing text forgets
		// lastCommitText, so only the first composing call after such a commit can trigger this.
		if(text != null && text.length() == 1 && lastCommitText.equals(text)) 
		 {
			 resetText();
		}
		else
		{
			lastCommitText = "";
		}
		
		mComposition = text.toString();
		KeyboardActivity.instance().OnCompositionChanged(mComposition);
		
		if(KeyboardActivity.loggingEnabled)
		Log.i("setComposingText", "text : " + text.toString());
		
		ShowWholeText();

    }
	
	/**
	 * TYPE_NULL input type, IME options derived from keyboardType and
	 * KeyboardActivity.adjustResize, and a fresh EditableInputConnection bound to this view.
	 */
	@Override
   public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
	{
		if(KeyboardActivity.loggingEnabled)
		Log.i("onCreateInputConnection" ,"keyboardType : " +  keyboardType );

		outAttrs.inputType = InputType.TYPE_NULL;
		
		
		// Static, so the value from the most recently created connection applies to all of them.
		EditableInputConnection.NoSuggestion = (keyboardType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS ) == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		
		compositCount = 0;
		
    	// Example: with adjustResize false and NO_SUGGESTIONS set, only IME_FLAG_NO_EXTRACT_UI is
    	// set. Every other combination also adds IME_FLAG_NO_FULLSCREEN.
    	if(KeyboardActivity.adjustResize == false && EditableInputConnection.NoSuggestion   )
    	{
    		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    	}
    	else
    	{
    		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
    	}

    	// Single-line types get the Done action; multi-line types keep the default action.
    	if((keyboardType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != InputType.TYPE_TEXT_FLAG_MULTI_LINE)
    	{
    		outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
    	}
    	
    	if(KeyboardActivity.loggingEnabled)
		Log.i("onCreateInputConnection", "onCreateInputConnection");
    	
		editableInputConnection =  new EditableInputConnection(this);
		return editableInputConnection;
   }
    
	
	/**
	 * Declares the view a text editor, so an input method can connect to it.
	 */
	@Override
	public boolean onCheckIsTextEditor() 
	{
		return true;
	}
	
 
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
         // Back's key-up flushes the pending composition as committed text and reports completion
         // with true. Returning true for both key events stops the default back handling.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
             return true;
         if (keyCode == KeyEvent.KEYCODE_BACK)
         {
        	 if(KeyboardActivity.loggingEnabled)
				Log.i("onKeyPreIme", "KeyEvent.KEYCODE_BACK"); 

             // Even with an empty composition this reports any text held in mText.
             commitText(mComposition, 0);
             KeyboardActivity.instance().onTextCompleted(true);
             return true;
         }
         
         return super.onKeyPreIme(keyCode, event);
    }
	
	
	
		       
	/**
	 * Always returns true, so the action is consumed. Example: single-line, composing "hi", then
	 * Done: "hi" is committed and reported, the view text is cleared, and onTextCompleted(false)
	 * follows. In multi-line mode a "\n" is committed instead.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		compositCount = 0;
		
		 // && binds tighter than ||: either an action ID from IME_NULL+1 to IME_ACTION_PREVIOUS,
		 // or any key-up event.
		 if ( actionId > EditorInfo.IME_NULL   && actionId <= EditorInfo.IME_ACTION_PREVIOUS    || (event != null && event.getAction() == KeyEvent.ACTION_UP) )
         {
			 if(mComposition.length() > 0)
			 {
				 commitText(mComposition, 0);
				 this.setText("");
			 }
			 
	         if ( (keyboardType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE )
	         {
	        	 if(KeyboardActivity.loggingEnabled)
					Log.i("onEditorAction", "event.getAction() == KeyEvent.ACTION_UP");
	        	 
	        	 commitText("\n", 0);
	         }
	         else
	         {
	        	if(KeyboardActivity.loggingEnabled)
	             Log.i("onEditorAction", "actionId : " + actionId);
	        	
	        	mComposition = "";
				KeyboardActivity.instance().onTextCompleted(false);
	         }
             
         }
         return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(KeyboardActivity.loggingEnabled)
		Log.i("onKeyDown", String.valueOf(keyCode));
		
		
		if (keyCode == KeyEvent.KEYCODE_DEL ) 
        {
			compositCount = 0;
			if(KeyboardActivity.loggingEnabled)
        	Log.i("keyCode", "KeyEvent.KEYCODE_DEL");
			
			
			// mText is emptied after every commit, so this is usually just the composition plus
			// any text set by SetTextByUnity.
			String whole = mText + mComposition;
			if(KeyboardActivity.loggingEnabled)
			Log.i("whole" , whole);
			if(KeyboardActivity.loggingEnabled)
			Log.i("whole.length()" ,String.valueOf(whole.length()));
			if(KeyboardActivity.loggingEnabled)
			Log.i("mText" ,mText);
			
			if(whole.length()==1)
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("length" , "whole.length() == 1");
			}
			else
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("length" , "whole.length() != 1");
			}
			if(mText=="|")
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("mText" , "mText == |");
			}
			else
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("mText != |" , mText);
			}
			
			
			// Delete with nothing pending reports empty text and composition through resetText.
			if(whole.length() == 0)
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("resetText" , "whole.length() == 0");
				resetText();
			}
			// Example: mText "|" with no composition gives whole "|" of length 1, which also
			// resets.
			if(whole.length()==1 && (mText.equals("|"))  )
			{
				if(KeyboardActivity.loggingEnabled)
				Log.i("resetText" , "(whole.length() == 1 && mText.equals(|)");
				resetText();
			}
			
        }
		else if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9)
        {
			compositCount = 0;
        	// KEYCODE_5 commits "5". The key still goes on to the default handling below.
        	commitText(String.valueOf(keyCode - KeyEvent.KEYCODE_0), 0); 
        }
        return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Only logs.
	 */
	public void onTextChanged (CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		if(KeyboardActivity.loggingEnabled)
        Log.i("onTextChanged", text.toString());
	}
	
	/**
	 * Non-null while a clear is scheduled; ResetCompositTimer ignores calls during that time.
	 */
	Timer timer;
	public boolean timerCheckIfActuallyCompositionWasTyped = false;
	
	/**
	 * Arms the flag and schedules a one-shot task 10 ms later on a Timer thread. The task clears
	 * the composition unless commitText ran in between, then cancels the timer and nulls it so a
	 * later call can schedule again.
	 */
	void ResetCompositTimer()
	{
		Log.i("EditText_Hidden", "ResetCompositTimer");
		
		if(timer == null)
		{
			timerCheckIfActuallyCompositionWasTyped = true;

		    class MyTimerTask extends TimerTask 
		    {
		      public void run() 
		      {
		        if(timerCheckIfActuallyCompositionWasTyped)
		        	ClearComposition();
		        timerCheckIfActuallyCompositionWasTyped = false;
		        timer.cancel();
		        timer = null;
		      }
		    }
		    
		    timer = new Timer("MyTimer");
		    timer.schedule(new MyTimerTask(), 10);
		}
		
	}
	
	/**
	 * Returns false for every key, so the event goes on to the view's own key handling, including
	 * onKeyDown.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent keyEvent)
	{
		if(KeyboardActivity.loggingEnabled)
		Log.i("onKey", String.valueOf(keyCode));
		
		  int action = keyEvent.getAction();

		    if (action == KeyEvent.ACTION_MULTIPLE) 
		    {
		      String s = keyEvent.getCharacters();
		      
		      if (s.equals(getDUMMY()))
		      {
		    	  
		      }
		      else 
		      {
		        
		      }
		    }
		    
		return false;
	}

	public static String getDUMMY() {
		return DUMMY;
	}

	public static void setDUMMY(String dUMMY) {
		DUMMY = dUMMY;
	}
}
