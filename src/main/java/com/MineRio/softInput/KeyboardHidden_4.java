package com.MineRio.softInput;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton wrapper around a DialogHidden, with the same threading as the full-screen variant. The
 * static methods are synchronized, but dialog creation and dismissal run later on the UI thread.
 */
public class KeyboardHidden_4 implements KBInputListener
{
  static final String logTag  = "FullPanKeyboard";
	int keyboardType;
	String text, textPlaceholder;
  boolean alert;
  
  private volatile DialogHidden inputDialog;

  /** The last known text/input we got from the input dialog */
  private volatile String lastKnownInputText;

  private volatile boolean wasActionButtonPressed;

  /** True from open() or close() until its posted task runs on the UI thread. */
  private volatile boolean openPending, closePending;
  
  
  private static final KeyboardHidden_4 instance = new KeyboardHidden_4();

  //~--- constructors -------------------------------------------------------

  private KeyboardHidden_4()
  {
    inputDialog            = null;
    lastKnownInputText     = "";
    wasActionButtonPressed = false;
  }



  //~--- methods ------------------------------------------------------------
  /** Opens the keyboard in a full screen dialog. */
  public static synchronized void open(String text, int keyboardType, boolean alert, String textPlaceholder)
  {
    instance.doOpen(text, keyboardType, alert, textPlaceholder);
  }

  /** Closes the keyboard. */
  public static synchronized void close()
  {
    instance.doClose();
  }

  /** Returns whether or not the keyboard is currently open. */
  public static synchronized boolean IsOpen()
  {
    return instance.isOpen();
  }

  /** Checks to see whether or not the user finished typing. */
  public static synchronized boolean isDone()
  {
    return instance.doIsDone();
  }

  /** Checks to see whether or not the user previously canceled out of the
   * dialog. You should only call this once {@link #isDone()} returns
   * <code>true</code>. */
  public static synchronized boolean isCanceled()
  {
    return instance.doIsCanceled();
  }

  /** Checks to see if there was already a dialog visible. */
  public static synchronized boolean isVisible()
  {
    return instance.doIsVisible();
  }

  /** Gets the text that was typed into the keyboard. Please call
   * {@link #isDone()} first and make sure that returns <code>true</code>. */
  public static synchronized String getText()
  {
    return instance.doGetText();
  }

  //~--- get methods --------------------------------------------------------
  /** Get the current activity that can be used instead of context. */
  private Activity getActivity()
  {
	  return UnityPlayer.currentActivity ;
  }



  //~--- methods ------------------------------------------------------------

  private void doOpen(String text, int keyboardType, boolean alert, String textPlaceholder)
  {
    // Repeated inside the runnable because an open() issued before the earlier posted task has
    // built the dialog still sees it as not visible.
    if (doIsVisible() && !closePending) {
      if (KeyboardActivity.loggingEnabled) { Log.e(logTag, "open() Already visible. Ignore."); }

      return;
    }

    // Reset some values (in case we're opening a second time and forget to
    // check the results from before)
    wasActionButtonPressed = false;
    lastKnownInputText     = "";
		this.keyboardType = keyboardType;
		this.text = text;
    this.alert = alert;
    this.textPlaceholder = textPlaceholder;
    openPending = true;

		// Values are stored before posting, and the runnable reads them from the outer instance
		// when it runs.
		getActivity().runOnUiThread( new Runnable() {
			@Override
			public void run ()
			{
				openPending = false;
				if (doIsVisible()) {

					if (KeyboardActivity.loggingEnabled) { Log.e(logTag, "open() Already visible. Ignore."); }

					return;
				}

				inputDialog = new DialogHidden(getActivity(), KeyboardHidden_4.this, KeyboardHidden_4.this.keyboardType, KeyboardHidden_4.this.text);

				Window window = inputDialog.getWindow();
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				window.setGravity(Gravity.CENTER);
				inputDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				inputDialog.getWindow().setAttributes(window.getAttributes());

				inputDialog.show();

			}
		} );
  }

  /**
   * Only checks that the dialog object exists. It stays true between close() and the UI thread
   * clearing the field.
   */
  boolean isOpen()
  {
    return (inputDialog != null);
  }
  
  private void doClose()
  {
    closePending = true;
		getActivity().runOnUiThread( new Runnable() {
			@Override
			public void run ()
			{
				closePending = false;
				if (inputDialog == null) {
				  if (KeyboardActivity.loggingEnabled) { Log.e(logTag, "close() Already closed. Ignore."); }

					return;
				}

				inputDialog.removeEditTextView();
				inputDialog.dismiss();
        // Nulled on the UI thread after dismissal. Until then, isOpen() keeps returning true.
        inputDialog = null;
			}
		} );
  }

  private boolean doIsVisible()
  {
	  return ((inputDialog != null) && inputDialog.isShowing());
  }

  public boolean doIsDone()
  {
	  // Also true before the first open(). False from open() on, even before the posted task shows
	  // the dialog.
	  return !(doIsVisible() || openPending) || wasActionButtonPressed;
  }
  public boolean doIsCanceled()
  {
	  // A dialog that is no longer showing without an action press counts as canceled.
	  return doIsDone() && !wasActionButtonPressed;
  }
  public String doGetText()
  {
	  return lastKnownInputText;
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void afterTextChanged(Editable s) {
    if (KeyboardActivity.loggingEnabled) { Log.i("afterTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    if (KeyboardActivity.loggingEnabled) { Log.i("beforeTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Holds the latest full text after each change, including partial input.
    lastKnownInputText = s.toString();

    if (KeyboardActivity.loggingEnabled) { Log.i("onTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTextCompleted(boolean wasActionButtonPressed) {
    if (KeyboardActivity.loggingEnabled) { Log.d("onTextCompleted", "onTextCompleted(" + wasActionButtonPressed + ")"); }

    // A true value ends isDone() polling even if the dialog is still on screen.
    this.wasActionButtonPressed = wasActionButtonPressed;
  }

}
