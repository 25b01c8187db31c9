/*
 * Maps the terms text from the server in English and Arabic. Jackson writes terms_en, then
 * terms_ar, and drops any null one; hash and equals compare both strings, so two instances match
 * only when both languages match, nulls included.
 */
package com.elbeto.kazoz.android.model.beans.server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "terms_en",
    "terms_ar"
})
public class Terms {

    @JsonProperty("terms_en")
    public String termsEn;
    @JsonProperty("terms_ar")
    public String termsAr;

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(termsEn).append(termsAr).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Terms) == false) {
            return false;
        }
        Terms rhs = ((Terms) other);
        return new EqualsBuilder().append(termsEn, rhs.termsEn).append(termsAr, rhs.termsAr).isEquals();
    }

}
