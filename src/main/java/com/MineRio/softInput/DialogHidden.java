/*
 * Shows a dialog whose only content is a one-pixel, fully transparent text field with no cursor.
 * The field is pinned to the bottom of a full-screen, undimmed window, so the soft keyboard can be
 * raised with no visible editor. The constructor builds the layout and window flags. show()
 * focuses the field and forces the keyboard open. dismiss() reports an unfinished entry to the
 * listener, and removeEditTextView() hides the keyboard and takes the views apart. Touches on the
 * layout go to a DialogTouchListener, which passes them on to KeyboardActivity. removeEditTextView
 * sets mainText to null, so show() only works before that teardown.
 */
package com.MineRio.softInput;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class DialogHidden extends Dialog {
    /**
     * The invisible input field; removeEditTextView sets it to null.
     */
    EditText_Hidden mainText;
    RelativeLayout contentLayout;
    /**
     * Gets onTextCompleted(false) from dismiss(), and is removed from mainText as a text watcher
     * both on teardown and in onStop.
     */
    private final KBInputListener listener;

    /**
     * Read by dismiss(); while it is false, each dismiss reports onTextCompleted(false).
     */
    private boolean textCompleted = false;


    /**
     * keyboardType goes to the hidden field, and returnInputText is handed to it before the dialog
     * is shown.
     */
    public DialogHidden(Context context, KBInputListener listener, int keyboardType, String returnInputText) {
        super(context);
        // The field sizes to its content and sits on the bottom edge of the layout.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        super.getWindow().setGravity(Gravity.BOTTOM);
        // FEATURE_NO_TITLE must be requested before addContentView below, or the framework
        // throws.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The keyboard opens when the window gains focus.
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //---RelativeLayout--------------

        contentLayout = new RelativeLayout(context);
        contentLayout.setOnTouchListener(new DialogTouchListener());

        mainText = new EditText_Hidden(context, keyboardType);
        // At one pixel by one pixel the field stays in the layout while taking almost no room, and
        // alpha 0 below makes it invisible.
        mainText.setHeight(1);
        mainText.setWidth(1);

        mainText.setWillNotDraw(false);
        mainText.setCursorVisible(false);
        // Passes the caller's text to the field before the dialog is shown.
        mainText.SetTextByUnity(returnInputText);

        this.listener = listener;
        KeyboardActivity.setAlphaForView(mainText, 0f);

        mainText.setLayoutParams(textLayoutParams);
        contentLayout.addView(mainText);

        // The layout fills the whole window, so a touch anywhere reaches the DialogTouchListener
        // set on it.
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.getWindow().addContentView(contentLayout, vlp);

        if (KeyboardActivity.loggingEnabled)
            Log.i("DialogHidden", "end");

        // FLAG_FULLSCREEN hides the status bar while the dialog is up.
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Leaves the content behind the dialog undimmed.
        super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Clears the field, then hides the keyboard through KeyboardActivity's InputMethodManager
     * using the field's window token. It then detaches the layout from its parent and unhooks the
     * listener. Once contentLayout is null, a later call only logs.
     */
    public void removeEditTextView() {
        if (this.contentLayout != null) {
            Log.i("DialogHidden", "removeEditTextView");
            if (mainText != null) {
                mainText.ClearText();
                KeyboardActivity.instance().IMM().hideSoftInputFromWindow(this.mainText.getWindowToken(), 0);
            }
            if (mainText != null) {
                KeyboardActivity.instance().IMM().hideSoftInputFromWindow(this.mainText.getWindowToken(), 0);
            }
            // removeView needs the parent, so a layout that was never attached is skipped.
            if (contentLayout.getParent() != null) {
                if (contentLayout != null) {
                    ((ViewManager) contentLayout.getParent()).removeView(contentLayout);
                }
            }

            // mainText is still set at this point, so the listener can be removed before the field
            // reference is dropped.
            contentLayout = null;
            //---Listener--------------------
            mainText.removeTextChangedListener(listener);
            mainText = null;
        } else {
            Log.i("DialogHidden", "no EditTextView to remove");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean value) {
        Log.d("DialogHidden", "onWindowFocusChanged : " + value);

        super.onWindowFocusChanged(value);
    }

    @Override
    public void show() {
        // The window must be showing before the field can take focus.
        super.show();
        mainText.requestFocus();

        // requestFocus comes first so the forced keyboard attaches to the hidden field.
        KeyboardActivity.instance().IMM().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void dismiss() {
        Log.d("DialogHidden", "dismiss()");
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
        Log.d("KBDialog", "onStop()");
        super.onStop();

        if (mainText != null) {
            //We have to remove listeners
            mainText.removeTextChangedListener(listener);
        }
    }
}
