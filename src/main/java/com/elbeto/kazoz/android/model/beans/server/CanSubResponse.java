/*
 * Jackson binding for a subscription option reply, mapping snake_case keys onto public fields.
 * price, watchPer and limited are Integer, so a missing key leaves them null, while
 * platformChannel, a primitive boolean, defaults to false. equals and hashCode agree on id,
 * labelAr, labelEn and price only, so the remaining fields never affect equality. getChannelType
 * derives the channel kind from id.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.elbeto.kazoz.android.controller.enums.ChannelType;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class CanSubResponse {

    @JsonProperty("id")
    public String id;
    @JsonProperty("label_ar")
    public String labelAr;
    @JsonProperty("label_en")
    public String labelEn;
    @JsonProperty("price")
    public Integer price;
    /**
     * Arrives as a String, unlike the Integer price, so any numeric use has to parse it.
     */
    @JsonProperty("point_cost")
    public String pointCost;

    @JsonProperty("currency_ar")
    public String currencyAr;
    @JsonProperty("currency_en")
    public String currencyEn;
    @JsonProperty("recurring_days")
    public String recurringDays;
    @JsonProperty("recurring_period_ar")
    public String recurringPeriodAr;
    @JsonProperty("recurring_period_en")
    public String recurringPeriodEn;
    @JsonProperty("platform_channel")
    public boolean platformChannel;
    @JsonProperty("watch_per")
    public Integer watchPer;
    @JsonProperty("limited")
    public Integer limited;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(labelAr).append(labelEn).append(price).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        else if (!(other instanceof CanSubResponse)) return false;

        CanSubResponse rhs = ((CanSubResponse) other);
        return new EqualsBuilder().append(id, rhs.id).append(labelAr, rhs.labelAr).append(labelEn, rhs.labelEn)
                .append(price, rhs.price).isEquals();
    }

    /**
     * Recomputed from id on every call through ChannelType.getType, so reassigning id changes the
     * result.
     */
    public ChannelType getChannelType() {
        return ChannelType.getType(id);
    }
}
