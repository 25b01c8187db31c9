/*
 * Plain Jackson target for a purchase result, with each public field bound to the JSON key named
 * in its annotation. equals and hashCode agree on the same five fields: status, isPurchased,
 * error, balance and text. They leave out message and messageAr, so two responses that differ only
 * in those messages compare equal. text is compared through its own equals method.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class BuyItemResponse {
    @JsonProperty("status")
    public int status;
    @JsonProperty("isPurchased")
    public boolean isPurchased;
    @JsonProperty("error")
    public String error;
    @JsonProperty("balance")
    public int balance;
    @JsonProperty("text")
    public Text text;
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
        return new HashCodeBuilder().append(status).append(isPurchased).append(error).append(balance).append(text).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof BuyItemResponse)) return false;

        BuyItemResponse rhs = ((BuyItemResponse) other);
        return new EqualsBuilder().append(status, rhs.status).append(isPurchased, rhs.isPurchased)
                .append(error, rhs.error).append(balance, rhs.balance).append(text, rhs.text).isEquals();
    }
}
