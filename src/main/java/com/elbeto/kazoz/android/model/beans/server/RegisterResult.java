package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server reply to a registration; status 1 is success.
 */
public class RegisterResult {

    @JsonProperty("status")
    public long status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;

    /**
     * messageAr for an "ar" user, message otherwise; "" when that one is missing.
     */
    public String getMessage(Context context) {
        if (PreferencesManager.getUserLang(context).equals("ar")) {
            if (messageAr != null) {
                return messageAr;
            }
        } else if (message != null) {
            return message;
        }
        return "";
    }
}
