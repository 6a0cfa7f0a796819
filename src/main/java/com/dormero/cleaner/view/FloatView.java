/*
 * Frame layout that reports back, menu and home presses to one optional listener. Back and menu
 * arrive through dispatchKeyEvent. Home is detected by a receiver for the close-system-dialogs
 * broadcast, registered on attach and unregistered on detach.
 */
package com.dormero.cleaner.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class FloatView
  extends FrameLayout
{
  private IntentFilter filter = null;
  private OnBackClickListener backClickListener = null;
  /**
   * Only a close-system-dialogs broadcast whose reason extra equals homeKeyValue reaches the
   * listener; a missing reason is ignored.
   */
  private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver()
  {
    final String reasonKey = "reason";
    final String homeKeyValue = "homekey";
    
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
      {
        String reason = intent.getStringExtra(reasonKey);
        if (reason == null) {
          return;
        }
        if ((reason.equals(homeKeyValue)) && (FloatView.this.backClickListener != null)) {
          FloatView.this.backClickListener.onBackClick();
        }
      }
    }
  };
  
  public FloatView(Context context)
  {
    super(context);
  }
  
  public FloatView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    switch (event.getKeyCode())
    {
    // The listener fires on every such event, down and up alike, so once or twice per press.
    case KeyEvent.KEYCODE_BACK:
    case KeyEvent.KEYCODE_MENU:
      if (this.backClickListener != null) {
        this.backClickListener.onBackClick();
      }
      break;
    default:
      break;
    }
    // Every key event still goes on to normal dispatch, so the listener observes back and menu
    // without consuming them.
    return super.dispatchKeyEvent(event);
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // A fresh filter is built on each attach; if registration fails, the error is only logged and
    // home presses are not reported.
    this.filter = new IntentFilter();
    this.filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    try
    {
      getContext().registerReceiver(this.homeKeyReceiver, this.filter);
      return;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    getContext().unregisterReceiver(this.homeKeyReceiver);
  }
  
  public void setOnBackClickListener(OnBackClickListener listener)
  {
    this.backClickListener = listener;
  }
  
  public interface OnBackClickListener
  {
    void onBackClick();
  }
}
