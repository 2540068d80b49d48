/*
 * Edit field of the full-pan dialog that reports finished input to KeyboardActivity. An editor
 * action such as Done sends the whole text through onFullTextComplete, the key-up of a hardware
 * Enter adds a newline, and Back reports onTextCompleted(true). When keepKeyboardOn is set, the
 * field is emptied after each report so the next entry starts blank.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

public class EditText_FullPan extends EditText implements TextView.OnEditorActionListener
{
    int keyboardType = 0;

    public EditText_FullPan(Context context, int keyboardType, String text)
    {
        super(context);
        setText(text);
        this.keyboardType = keyboardType;
        setOnEditorActionListener(this);
    }

    /**
     * Action ids from GO up to PREVIOUS count as completion. For example, Done is 6, which lies in
     * the range from 1 to 7, so it sends the text. The method returns true in every case, so the
     * default action handling never runs.
     */
    public boolean onEditorAction(final TextView v, int actionId, final KeyEvent event)
    {
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "TextView getText : " + v.getText().toString());
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "actionId : " + actionId);
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "onEditorAction : " + event);

        // IME_NULL falls to the key-event branch.
        if(actionId > EditorInfo.IME_NULL && actionId <= EditorInfo.IME_ACTION_PREVIOUS) {
            KeyboardActivity.instance().onFullTextComplete(v.getText().toString());
            if (KeyboardActivity.keepKeyboardOn == true)
                v.setText("");
        }
        else if (event != null && event.getAction() == KeyEvent.ACTION_UP) //handle return with pc keyboard
        {
            // Adds a newline and moves the cursor to the end. For example, "abc" becomes "abc\n"
            // with the selection at 4.
            String str = v.getText().toString() + "\n";
            v.setText(str);
            setSelection(str.length());
        }
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs){
        // Returns the default connection unchanged; the input type and IME options come from the
        // dialog's setup instead.
        return super.onCreateInputConnection(outAttrs);
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if(KeyboardActivity.loggingEnabled) Log.i("onKeyPreIme", "onKeyPreIme : " + keyCode);

        // If keyboard GoBack is pressed
        boolean returnValue = true;
        // Back is taken before the IME sees it, and its key-up is reported as
        // onTextCompleted(true). Other keys follow the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(KeyboardActivity.loggingEnabled) Log.i("onKeyPreIme", "KeyEvent.KEYCODE_BACK");

            KeyboardActivity.instance().onTextCompleted(true);
            if(KeyboardActivity.keepKeyboardOn)
                setText("");
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
            // A Back key-down still returns true, so it is consumed without a report and only its
            // key-up counts.
            returnValue = super.onKeyPreIme(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(KeyboardActivity.loggingEnabled) Log.i("onKeyDown", String.valueOf(keyCode));
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTextChanged(CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        if(KeyboardActivity.loggingEnabled) Log.i("onTextChanged", text.toString());
    }
}
