/*
 * Sits between the input method and EditText_Hidden, passing commitText, setComposingText and a
 * non-empty finishComposingText to the view before the base implementation runs. From
 * ICE_CREAM_SANDWICH on, the editable the input method sees is a private SpannableStringBuilder
 * filled with EditText_Hidden's DUMMY string, with the cursor at its end. Its replace override
 * stores only the newest inserted text, and it refills the buffer with DUMMY after a deletion. The
 * view, not this editable, keeps the text that gets reported.
 */
package com.MineRio.softInput;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.inputmethod.BaseInputConnection;

public class EditableInputConnection extends BaseInputConnection{
    
	private final EditText_Hidden editText;
    public EditableInputConnection(EditText_Hidden targetView) {
        // true creates a full editor connection in BaseInputConnection.
        super(targetView, true);
        editText = targetView;
    }

    
    
    /**
     * Written by EditText_Hidden.onCreateInputConnection from the NO_SUGGESTIONS bit of its
     * keyboardType.
     */
    public static boolean NoSuggestion = false;
    
    /**
     * Created on the first getEditable call and kept for the life of this connection.
     */
    private MyEditable mEditable;

    @Override
    public Editable getEditable() 
    {
    	Log.i("getEditable", "SDK_INT : " + Build.VERSION.SDK_INT);
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
    		return super.getEditable();
    	}
    	else
    	{
	         // An editable left empty is refilled. Example: after the refill the length is 1000
	         // and the cursor sits at 1000.
	         if (mEditable == null) 
	         {
	             mEditable = new MyEditable(EditText_Hidden.getDUMMY());
	             Selection.setSelection(mEditable, EditText_Hidden.getDUMMY().length());
	         } 
	         else if (mEditable.length() == 0) 
	         {
	             mEditable.append(EditText_Hidden.getDUMMY());
	             Selection.setSelection(mEditable, EditText_Hidden.getDUMMY().length());

	         } 
	         
	         return mEditable;
        }
    }

    
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength)
    {
	    return super.deleteSurroundingText(beforeLength, afterLength);
    }
    
    

    @Override
    public boolean commitText (CharSequence text, int newCursorPosition)
    {
    	// The view records and reports the text before the base class writes it into the editable.
    	editText.commitText(text, newCursorPosition);
    	
    	return super.commitText(text, newCursorPosition);


    }
    
    
    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition)
    {
    	if(KeyboardActivity.loggingEnabled)
		Log.i("setComposingText", "length : " + text.length());
    	
    	editText.setComposingText(text, newCursorPosition);
    	
    	return super.setComposingText(text, newCursorPosition);
		
    } 
    
    @Override
	public boolean finishComposingText()
    {
    	if(KeyboardActivity.loggingEnabled)
		Log.i("finishComposingText", "finishComposingText");
    	
    	// Commits a non-empty composition as text, then arms the view's timer. That timer clears
    	// the view's composition after 10 ms unless another commit arrives first.
    	if(editText.mComposition != null && editText.mComposition.length() > 0)
    	{
    		editText.commitText(editText.mComposition, 0);
    		editText.ResetCompositTimer();
    	}
    	
    	return super.finishComposingText();
    }
    
    private class MyEditable extends SpannableStringBuilder 
    {
        MyEditable(CharSequence source) 
        {
            super(source);
        }
        
        
        
        /**
         * Example: with the buffer holding DUMMY, inserting "a" at the end leaves just "a".
         * Deleting one character restores the full DUMMY. A replace that neither inserts nor
         * removes passes through unchanged.
         */
        @Override
         public SpannableStringBuilder replace(int st, int en,CharSequence source, int start, int end) {

             SpannableStringBuilder tb = null;
             
             if (end > start)
             {
                 // reset the dummy text
                 super.replace(0, length(), "", 0, 0);

                 tb = super.replace(0, 0, source, start, end);
             } 
             else if (en > st) 
             {
                 // reset the dummy text
                 super.replace(0, length(), "", 0, 0);

                 tb = super.replace(0, 0,EditText_Hidden.getDUMMY(), 0, EditText_Hidden.getDUMMY().length());
             } else {

                 // Neither inserts nor removes, so the change is applied as requested.
                 tb = super.replace(st, en, source, start, end);

             }

             return tb;

         }
    }
}
