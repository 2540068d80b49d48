package com.MineRio.softInput;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton front for a full-screen input dialog. The static entry points are synchronized, but
 * the dialog is created and dismissed on the UI thread, so state read right after open() or
 * close() can lag until that posted work runs.
 */
public class KeyboardFullPan implements KBInputListener
{
  static final String logTag  = "FullPanKeyboard";
	int keyboardType;
	String text, textPlaceholder;
  boolean alert;
  
  private volatile Dialog_FullPan inputDialog;

  /** The last known text/input we got from the input dialog */
  private volatile String lastKnownInputText;

  private volatile boolean wasActionButtonPressed;

  /** True from open() or close() until its posted task runs on the UI thread. */
  private volatile boolean openPending, closePending;
  
  
  private static final KeyboardFullPan instance = new KeyboardFullPan();

  //~--- constructors -------------------------------------------------------

  private KeyboardFullPan()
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

  /** Returns whether or not the keyboard is currently open. */
  public static synchronized boolean IsOpen()
  {
    return instance.isOpen();
  }
  /** Closes the keyboard. */
  public static synchronized void close()
  {
    instance.doClose();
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

	public static synchronized void onConfigurationChanged(Configuration newConfig) {
		// inputDialog is null before the first open and after close, so there is nothing to resize
		// then.
		if(instance!=null && instance.inputDialog!=null) {
		 instance.inputDialog.UpdateWidth( newConfig.orientation);
		}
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
    // Checked here and again on the UI thread. A second open() made before the first posted task
    // has created the dialog passes this check, and only the inner check keeps a second dialog
    // from being built.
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

		// Fields are set before posting, so the runnable reads this call's values from the outer
		// instance.
		getActivity().runOnUiThread( new Runnable() {
			@Override
			public void run ()
			{
				openPending = false;
				if (doIsVisible()) {
				    if (KeyboardActivity.loggingEnabled) { Log.e(logTag, "open() Already visible. Ignore."); }

					return;
				}

				inputDialog = new Dialog_FullPan(getActivity(), KeyboardFullPan.this, KeyboardFullPan.this.keyboardType, KeyboardFullPan.this.text);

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
   * True while a dialog object exists, even before it is shown. doIsVisible also requires
   * isShowing().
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
        // Cleared only on the UI thread, so isOpen() can still return true for a moment after
        // close() returns.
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
	  // Also true before any open(). False from open() on, even in the gap before the posted task
	  // shows the dialog.
	  return !(doIsVisible() || openPending) || wasActionButtonPressed;
  }
  public boolean doIsCanceled()
  {
	  // Done without the action button, for example when the dialog was dismissed and
	  // wasActionButtonPressed stayed false.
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
  public void afterTextChanged(Editable s)
  {
    if (KeyboardActivity.loggingEnabled) { Log.i("afterTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    if (KeyboardActivity.loggingEnabled) { Log.i("beforeTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Updated on every edit, so getText() returns partial input while the user is still typing.
    lastKnownInputText = s.toString();

    if (KeyboardActivity.loggingEnabled) { Log.i("onTextChanged", s.toString()); }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTextCompleted(boolean wasActionButtonPressed)
  {
    if (KeyboardActivity.loggingEnabled) { Log.d("onTextCompleted", "onTextCompleted(" + wasActionButtonPressed + ")"); }

    // Setting this to true makes isDone() report done even while the dialog is still showing.
    this.wasActionButtonPressed = wasActionButtonPressed;
  }

}
