/*
 * Models an operator entry from the server with its id, English and Arabic names and a prefix, and
 * picks the name to display from the user's language setting. Identity rests on operatorId alone,
 * so lists and sets treat two entries with the same id as one operator even when their names
 * differ.
 */
package com.elbeto.kazoz.android.model.beans.server;

import android.content.Context;

import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * On serialization null fields are omitted, and the three listed keys are written first in this
 * order. operator_prefix is not listed, so it follows them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "operator_id",
        "operator_name_en",
        "operator_name_ar"
})
public class OperatorsCountry {

        @JsonProperty("operator_id")
        public String operatorId;
        @JsonProperty("operator_name_en")
        public String operatorNameEn;
        @JsonProperty("operator_name_ar")
        public String operatorNameAr;
    @JsonProperty("operator_prefix")
    public String operatorPrefix;

    public OperatorsCountry() {}

    // operatorPrefix stays null when this constructor is used.
    public OperatorsCountry(String operatorId, String operatorNameEn, String operatorNameAr) {
        this.operatorId     = operatorId;
        this.operatorNameEn = operatorNameEn;
        this.operatorNameAr = operatorNameAr;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(operatorId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof OperatorsCountry) == false) {
            return false;
        }
        OperatorsCountry rhs = ((OperatorsCountry) other);
        return new EqualsBuilder().append(operatorId, rhs.operatorId).isEquals();
    }

    // Returns the Arabic name when the stored language is "ar" in any case, e.g. "AR", and the
    // English name for every other value. The stored language must not be null, because
    // equalsIgnoreCase is called on it.
    public String getOperatorName(Context context) {
        String lang = PreferencesManager.getUserLang(context);
        if(lang.equalsIgnoreCase("ar")) {
            return operatorNameAr;
        } else
            return operatorNameEn;
    }
}
