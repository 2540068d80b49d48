/*
 * Shows a full-screen, undimmed dialog with a visible text field and an OK button side by side, so
 * the user types into an on-screen editor while the keyboard is open. The row sits at the bottom
 * edge of the window, or at the top in one landscape case. Text changes go to the listener as a
 * text watcher. OK sends the whole text to KeyboardActivity.onFullTextComplete, then either closes
 * the keyboard or clears the field for more input. UpdateWidth splits the screen row 80/20 between
 * field and button and sets their alpha. It runs from the constructor and each time the window
 * gains focus.
 */
package com.MineRio.softInput;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class Dialog_FullPan extends Dialog implements View.OnClickListener {
    /**
     * The visible input field; removeEditTextView sets it to null.
     */
    EditText_FullPan editText;
    private final Button button;
    RelativeLayout contentLayout;

    private final KBInputListener listener;

    /**
     * Read by dismiss(); while it is false, each dismiss reports onTextCompleted(false) to the
     * listener.
     */
    private boolean textCompleted = false;

    public Dialog_FullPan(Context context, KBInputListener listener, int keyboardType, String returnInputText) {
        super(context);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The same edge rule is applied to both the field and the button, so they share one row.
        int gravity = RelativeLayout.ALIGN_PARENT_BOTTOM;
        // The row moves to the top only when suggestions are off, neverEditTextOnTop is false and
        // the screen is landscape. For example, a NO_SUGGESTIONS field in landscape goes to the
        // top, while the same field in portrait stays at the bottom.
        if(((keyboardType&InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)==InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) && !KeyboardActivity.neverEditTextOnTop && GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            gravity = RelativeLayout.ALIGN_PARENT_TOP;
        }
        textLayoutParams.addRule(gravity);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        //---RelativeLayout--------------
        contentLayout = new RelativeLayout(context);
        contentLayout.setOnTouchListener(new DialogTouchListener());

        super.getWindow().setGravity(Gravity.BOTTOM);
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //---Listener--------------------
        this.listener = listener;

        //---EditText--------------------
        editText = new EditText_FullPan(context, keyboardType, returnInputText);
        // Hooked up here, and removed again in onStop and in removeEditTextView.
        editText.addTextChangedListener(listener);
        editText.setFocusableInTouchMode(true);
        editText.setWillNotDraw(false);
        // Unlike the hidden dialog's field, this one shows its cursor because the user edits it
        // directly.
        editText.setCursorVisible(true);

        editText.setInputType(keyboardType);
        // Starts from the field's current IME options and only adds flags to them.
        int _imeOptions = editText.getImeOptions();
        // Outside fullScreen mode, NO_EXTRACT_UI stops the keyboard from swapping in its own
        // extracted editor. NO_FULLSCREEN is added as well, unless suggestions are turned off.
        if (!KeyboardActivity.fullScreen) {
            if ((keyboardType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                _imeOptions = _imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
            else
                _imeOptions = _imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
        }
        // Single-line fields get the Done action.
        if ((keyboardType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            _imeOptions = _imeOptions | EditorInfo.IME_ACTION_DONE;
        editText.setImeOptions(_imeOptions);

        editText.setLayoutParams(textLayoutParams);
        contentLayout.addView(editText);

        //---Button--------------------
        button = new Button(context);
        button.setTransformationMethod(null); //allow upper case
        // The button label is the platform's OK string, passed through Util.Capitalize.
        button.setText(Util.Capitalize(context.getString(android.R.string.ok)));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same top or bottom edge as the field, but against the right side, so the field fills the
        // left part of the row.
        lp.addRule(gravity);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(lp);
        button.setOnClickListener(this);
        contentLayout.addView(button);

        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.getWindow().addContentView(contentLayout, vlp);

        //---Final---------------------
        if (KeyboardActivity.fullScreen &&
                UnityPlayer.currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            KeyboardActivity.setAlphaForView(editText, 0f);
            KeyboardActivity.setAlphaForView(button, 0f);
        }


        // Sizes the row once before showing, and only when the Unity activity and its resources
        // are available.
        if (UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getResources() != null)
            UpdateWidth(UnityPlayer.currentActivity.getResources().getConfiguration().orientation);


        //---Full screen--------------------------------------------------------------------------
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the scene behind undimmed.
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //----------------------------------------------------------------------------------------
    }

    @Override
    public void onClick(View v) {
        // Sends the full current text, whatever the button was, before deciding whether to close.
        KeyboardActivity.instance().onFullTextComplete(editText.getText().toString());
        // When keepKeyboardOn is false the keyboard is closed through KeyboardFullPan.close.
        // Otherwise the field is emptied so the next entry starts blank.
        if (KeyboardActivity.keepKeyboardOn == false)
            KeyboardFullPan.close();
        else {
            if (editText != null)
                editText.setText("");
        }
    }

    /**
     * Runs once: after contentLayout is nulled, later calls only log. editText is nulled
     * too, so show() or onClick() afterwards would fail.
     */
    public void removeEditTextView() {
        if (this.contentLayout != null) {
            Log.i("Dialog_FullPan", "removeEditTextView");
            if (editText != null)
                KeyboardActivity.instance().IMM().hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            if (editText != null)
                KeyboardActivity.instance().IMM().hideSoftInputFromWindow(this.editText.getWindowToken(), 0);

            // removeView needs the parent, so a layout that was never attached is skipped.
            if (contentLayout.getParent() != null && contentLayout != null)
                ((ViewManager) contentLayout.getParent()).removeView(contentLayout);

            contentLayout = null;
            //---Listener--------------------
            editText.removeTextChangedListener(listener);
            editText = null;
        } else {
            Log.i("Dialog_FullPan", "no EditTextView to remove");
        }
    }

    /**
     * The widths are recomputed each time the window regains focus, so they follow the orientation
     * it has then.
     */
    public void onWindowFocusChanged(boolean value) {
        Log.d("onWindowFocusChanged", "value : " + value);
        super.onWindowFocusChanged(value);

        if (value)
            UpdateWidth(GetOrientation());
    }


    /**
     * Falls back to portrait when there is no current activity or it has no resources.
     */
    public static int GetOrientation() {
        return (UnityPlayer.currentActivity != null && UnityPlayer.currentActivity.getResources() != null) ? UnityPlayer.currentActivity.getResources().getConfiguration().orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the display size and picks the row width by orientation. It gives 80% of the row to
     * the field and 20% to the button, with both cut down to whole pixels. For example, on a
     * 1080x2340 display, landscape gives a 1872 px field and a 468 px button, while portrait gives
     * 864 and 216.
     */
    public void UpdateWidth(int orientation) {

        // After removeEditTextView, contentLayout and editText are null, so this does nothing.
        if (this.contentLayout != null && editText != null && button != null) {
            if(KeyboardActivity._context!=null && KeyboardActivity._context.getResources()!=null) {
                DisplayMetrics displaymetrics = KeyboardActivity._context.getResources().getDisplayMetrics();

                if (displaymetrics != null) {
                    int height = displaymetrics.heightPixels;
                    int width = displaymetrics.widthPixels;

                    // landscape uses the larger side, portrait the smaller one
                    int rowWidth;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        rowWidth = (height > width) ? height : width;
                    else
                        rowWidth = (height < width) ? height : width;

                    int textWidth = (int) (rowWidth * .8f);
                    Log.i("OpenFullKeyboard", "widthText : " + textWidth);
                    editText.setWidth(textWidth);

                    int buttonWidth = (int) (rowWidth * .2f);
                    Log.i("OpenFullKeyboard", "widthButton : " + buttonWidth);
                    button.setMinimumWidth(10);
                    button.setWidth(buttonWidth);
                }
            }

            // In fullScreen mode the views are invisible in landscape and fully opaque in
            // portrait.
            if (KeyboardActivity.fullScreen) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    KeyboardActivity.setAlphaForView(editText, 0f);
                    KeyboardActivity.setAlphaForView(button, 0f);
                } else {
                    KeyboardActivity.setAlphaForView(editText, 1f);
                    KeyboardActivity.setAlphaForView(button, 1f);
                }
            }
        }
    }

    @Override
    public void show() {
        // The window has to be showing before the field can take focus, and focus has to come
        // before the forced keyboard so that it attaches to this field.
        super.show();
        editText.requestFocus();
        KeyboardActivity.instance().IMM().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void dismiss() {
        Log.d("Dialog_FullPan", "dismiss()");
        // If no completed entry was recorded, closing the dialog counts as a cancel for the
        // listener.
        if (!textCompleted) {
            listener.onTextCompleted(false);
        }
        super.dismiss();
    }

    /**
     * Detaching the watcher here stops text changes after the dialog stops from reaching the
     * listener.
     */
    protected void onStop() {
        Log.d("Dialog_FullPan", "onStop()");
        super.onStop();

        if (editText != null) {
            //We have to remove listeners
            editText.removeTextChangedListener(listener);
        }
    }

}
