/*
 * Shows a short text message in a popup at the bottom of a parent view and closes it about one
 * second later. Only one popup is held at a time, in a static field. A call made while it is still
 * visible closes it and shows nothing new. A background thread waits and then passes the dismiss
 * to a static handler.
 */
package com.fenlazo.com.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlazo.com.R;

public class ToastPopup {
    private static PopupWindow popup;

    public static void show(Context context, View parent, String info) {
        if (null != popup && popup.isShowing()) {
            dismissPopup();
            return;
        } else {
            dismissPopup();
        }
        View view = View.inflate(context, R.layout.layout_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.info_textview);
        textView.setText(info);

        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The colour 0x000000 has zero alpha, so the popup's own background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        final PopupWindow shown = popup;


        // 一秒后通过 handler 关闭弹窗
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The dismiss goes through the handler, so it runs on the thread whose Looper the
                // handler bound to. The message carries this show's popup, so a timer from an
                // earlier show leaves a newer popup alone.
                Message msg = new Message();
                msg.what = 77;
                msg.obj = shown;
                handler.sendMessage(msg);
            }
        }).start();

    }

    private static void dismissPopup() {
        // Clears popup only when it is showing, so a popup closed some other way stays referenced
        // until the next show.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Created without a Looper argument when the class is initialised, so it binds to the Looper
     * of the thread that first uses ToastPopup, and that thread must have one.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 77:
                    if (msg.obj == popup) {
                        dismissPopup();
                    }
                    break;
            }
        }
    };
}
