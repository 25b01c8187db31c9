/*
 * Small view helpers: one hides the soft keyboard for several fields at once, and one shows a
 * TextView only when a condition holds.
 */
package com.elbeto.kazoz.android.controller.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class AppViewUtils {

    /**
     * Null entries are skipped, and an empty argument list does nothing.
     */
    public static void hideKeyboard(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText != null) {
                editText.clearFocus();
                InputMethodManager imm =
                        (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }


    /**
     * When condition is false the view is set GONE, and its old text is left in place.
     */
    public static void setConditioned(TextView textView, String text, boolean condition) {
        if (condition) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else
            textView.setVisibility(View.GONE);
    }

}
