/*
 * Holds the server's reply to adding a device: a status code with message and messageAr texts.
 * Status is a boxed Integer, so a reply without that key leaves it null, and unboxing it to an int
 * would throw NullPointerException.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AddDeviceResponse {

    @JsonProperty("status")
    public Integer status;
    @JsonProperty("message")
    public String message;
    @JsonProperty("message_ar")
    public String messageAr;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(status).append(message).append(messageAr).toHashCode();
    }


    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (!(other instanceof AddDeviceResponse)) {
            result = false;
        } else {
            AddDeviceResponse rhs = ((AddDeviceResponse) other);
            // All three fields take part here, in the same order as in hashCode, keeping equal
            // replies on equal hash codes.
            result = new EqualsBuilder().append(status, rhs.status).append(message, rhs.message).append(messageAr, rhs.messageAr).isEquals();
        }
        return result;
    }

}
