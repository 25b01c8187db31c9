/*
 * Holds a subscription response that Jackson decodes from JSON. The boxed Integer and Boolean
 * fields stay null when the server omits them, and getMessage returns the message in the user's
 * language.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonProperty;

public class KazozSubResponse {

@JsonProperty("message")
public String message;
@JsonProperty("message_ar")
public String messageAr;
@JsonProperty("status")
public Integer status;
@JsonProperty("udid")
public String udid;
@JsonProperty("feature")
public String feature;
@JsonProperty("operator")
public String operator;
@JsonProperty("msisdn")
public String msisdn;
@JsonProperty("feature_operator_id")
public Integer featureOperatorId;
@JsonProperty("direct_billing")
public Boolean directBilling;

/**
* 
* @return
* The message in the user's language
*/

 public String getMessage(Context context) {

     String message = "";
     String lang = PreferencesManager.getUserLang(context);
     // Only "en" picks the English message; any other language, such as "fr", gets messageAr,
     // which may be null.
     if (lang.equals("en"))
         message = this.message;
     else
         message = this.messageAr;

     return message;
}



}
