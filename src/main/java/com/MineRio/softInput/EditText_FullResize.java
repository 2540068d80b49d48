/*
 * Edit field that reports finished input to KeyboardActivity. An editor action such as Done sends
 * the whole text through onFullTextComplete, and Back reports onTextCompleted(true). Unlike
 * EditText_FullPan, it sets the keyboard's input type and IME options when the input connection is
 * created, rather than on the view. It also treats an editor action with neither an action id nor
 * a key event as a newline. A static helper recolors the text cursor through reflection on
 * TextView internals.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EditText_FullResize extends EditText implements TextView.OnEditorActionListener {
    /**
     * Read in onCreateInputConnection to choose the input type and whether Done is added.
     */
    int keyboardType = 0;

    public EditText_FullResize(Context context, int keyboardType, String text) {
        super(context);

        setText(text);
        this.keyboardType = keyboardType;
        setOnEditorActionListener(this);
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "TextView getText : " + v.getText().toString());
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "actionId : " + actionId);
        if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "onEditorAction : " + event);

        // IME_NULL falls through to the branches below.
        if (actionId > EditorInfo.IME_NULL && actionId <= EditorInfo.IME_ACTION_PREVIOUS) {
            KeyboardActivity.instance().onFullTextComplete(v.getText().toString());
            if (KeyboardActivity.keepKeyboardOn == true)
                v.setText("");
        }
        else if (event != null && event.getAction() == KeyEvent.ACTION_UP) //handle return with pc keyboard
        {
            if(KeyboardActivity.loggingEnabled) Log.i("FullEditText", "KeyEvent : " + event.getAction());

            // Adds a newline and moves the cursor to the end. For example, "abc" becomes "abc\n"
            // with the selection at 4.
            String str = v.getText().toString() + "\n";
            v.setText(str);
            setSelection(str.length());
        }else if(actionId == EditorInfo.IME_NULL && event == null){// enter without an editor action or key event
            String str = v.getText().toString() + "\n";
            v.setText(str);
            setSelection(str.length());
        }
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs){
        // The default attributes are filled in first, and the lines below then overwrite parts of
        // them.
        InputConnection ic = super.onCreateInputConnection(outAttrs);

        // Outside fullScreen mode this assignment replaces whatever IME options the default setup
        // wrote, rather than adding to them.
        if(!KeyboardActivity.fullScreen) outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;

        // Single-line fields get the Done action on top of the options already set.
        if ((keyboardType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;

        // The keyboard is told the caller's input type, whatever type the view itself holds.
        outAttrs.inputType = keyboardType;

        return ic;
    }

    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if(KeyboardActivity.loggingEnabled) Log.i("onKeyPreIme", "onKeyPreIme : " + keyCode);

        // If keyboard GoBack is pressed
        boolean returnValue = true;
        // Back's key-up reports completion. Its key-down still returns true and is consumed, and
        // other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if(KeyboardActivity.loggingEnabled) Log.i("onKeyPreIme", "KeyEvent.KEYCODE_BACK");

            KeyboardActivity.instance().onTextCompleted(true);
            if(KeyboardActivity.keepKeyboardOn)
                setText("");
        } else if (keyCode != KeyEvent.KEYCODE_BACK) {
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
        // Only logs the new text when logging is enabled.
        if(KeyboardActivity.loggingEnabled) Log.i("onTextChanged", text.toString());
    }

    /**
     * Sets the cursor color.
     *
     * @param view  the view.
     * @param color the color.
     */
    public static void setCursorDrawableColor(EditText view, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(view);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(view);

            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = view.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = view.getContext().getResources().getDrawable(mCursorDrawableRes);
            // SRC_IN keeps the drawable's shape and alpha but replaces its color with the given
            // one.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }
}
