/*
 * Builds a dialog with no window title from dialog_common and looks up its views once, in the
 * constructor. Its two buttons pass taps to a single ActionListener, and the setters change the
 * content after that. Neither click handler dismisses the dialog, so the listener must close it if
 * it should close.
 */
package com.fenlazo.com.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlazo.com.R;

/**
 * A confirm dialog with an icon, a title, a message and confirm/cancel buttons; the listener hears
 * which button was pressed.
 */
public class CommonDialog extends Dialog {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;
    private View mCancel;
    private ActionListener listener;

    public CommonDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView adds content, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        mIcon = (ImageView) findViewById(R.id.dialog_icon);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mCancel = findViewById(R.id.dialog_cancel);
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, a tap on either button does nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    /**
     * This overload only catches String arguments and writes them to the layout's title view. A
     * CharSequence call still goes to the window title, which FEATURE_NO_TITLE hides.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /** Shows or hides the cancel button. */
    public void setCancelEnabled(boolean enabled) {
        mCancel.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
