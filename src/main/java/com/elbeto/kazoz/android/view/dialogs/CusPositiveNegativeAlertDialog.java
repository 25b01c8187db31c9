/*
 * Builds an untitled dialog from dialog_positive_negative and attaches the caller's single
 * listener to both buttons. draw then fills the message and the two button labels before or after
 * the dialog is shown.
 */
package com.elbeto.kazoz.android.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elbeto.kazoz.android.R;

/**
 * A message with a positive (R.id.btn_positive) and a negative (R.id.btn_negative) button. Both
 * report to the same click listener, which dismisses the dialog itself.
 */
public class CusPositiveNegativeAlertDialog extends Dialog {

    private TextView message;
    private TextView positiveButton;
    private TextView negativeButton;

    public CusPositiveNegativeAlertDialog(Context context, View.OnClickListener onClickListener) {
        super(context);
        // The title feature must be requested before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_positive_negative);
        message = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.btn_positive);
        negativeButton = (TextView) findViewById(R.id.btn_negative);
        // Both buttons share one listener, so it must tell them apart by the clicked view's id.
        positiveButton.setOnClickListener(onClickListener);
        negativeButton.setOnClickListener(onClickListener);
    }

    /**
     * The message is plain text, while the button labels are string resource ids.
     */
    public void draw(String msg, int positiveTextResId, int negativeTextResId) {
        message.setText(msg);
        positiveButton.setText(positiveTextResId);
        negativeButton.setText(negativeTextResId);
    }
}
