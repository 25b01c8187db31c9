/*
 * Three constructors chain down to the one that takes a layout id. The first supplies
 * dialog_custom_positive as the default layout, and the second adds the listener once the views
 * are found. The third leaves both buttons without a listener until setOnClickListener is called.
 */
package com.elbeto.kazoz.android.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

/**
 * A message with a positive button (R.id.btn_positive) and, in layouts that have one, a subscribe
 * button (R.id.btn_sub). Both buttons report to the same click listener, which dismisses the
 * dialog itself.
 */
public class CustomPositiveAlertDialog extends Dialog {

    private TextView message;
    private TextView positiveButton;
    private TextView subButton;

    public CustomPositiveAlertDialog(Context context, View.OnClickListener onClickListener) {
        this(context, onClickListener, R.layout.dialog_custom_positive);
    }

    public CustomPositiveAlertDialog(Context context, View.OnClickListener onClickListener, int layoutResId) {
        // Chaining to the layout constructor first ensures the buttons are found before the
        // listener is attached to them.
        this(context, layoutResId);
        setOnClickListener(onClickListener);
    }

    public CustomPositiveAlertDialog(Context context, int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        message = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        // findViewById gives null when the layout has no btn_sub, which is why setOnClickListener
        // checks it before use.
        subButton = (TextView) findViewById(R.id.btn_sub);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        positiveButton.setOnClickListener(onClickListener);
        if (subButton != null) {
            subButton.setOnClickListener(onClickListener);
        }
    }

    public void draw(String msg, int positiveTextResId) {
        message.setText(msg);
        positiveButton.setText(positiveTextResId);
    }

    /**
     * Unlike setOnClickListener, this writes to subButton without a check, so it needs a layout
     * that contains R.id.btn_sub.
     */
    public void drawForSubVid(String msg, String positiveText, String subText) {
        message.setText(msg);
        positiveButton.setText(positiveText);
        subButton.setText(subText);
    }
}
