/*
 * Jackson target for a save reply that carries a numeric status, a message and an Arabic variant
 * of it.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SaveToneResponse {

    @JsonProperty("status")
    public Integer status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;

}
